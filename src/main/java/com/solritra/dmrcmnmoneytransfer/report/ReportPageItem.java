/*
 * An immutable value for one report card: the constructor copies its arguments into final fields,
 * and the getters return them unchanged.
 */
package com.solritra.dmrcmnmoneytransfer.report;

/**
 * One card of the transfer report. The group values (BTID, BUTR, BAMT) are "" unless the transfer
 * went out as part of a group.
 */
public class ReportPageItem {
    /**
     * All fields are final, so a card's values cannot change after construction; updated data
     * needs a new item.
     */
    private final String trnId, transferMode, customerName, recipientName, bankName, accountNo, trnDate,
            trnFee, status, remark, amount, refNo, customerMobile, recipientMobile, groupRefNo, groupTrnId,
            groupAmount;

    /**
     * Takes nineteen values in a fixed order. Most of them are Strings, so arguments passed in the
     * wrong position still compile.
     */
    public ReportPageItem(String trnId, String transferMode, String customerName, String recipientName,
                          String bankName, String accountNo, String trnDate, String trnFee, String status,
                          String remark, String amount, String refNo, String customerMobile,
                          String recipientMobile, long recordNo, String groupRefNo, String groupTrnId,
                          String groupAmount, String groupNo) {
        this.trnId = trnId;
        this.transferMode = transferMode;
        this.customerName = customerName;
        this.recipientName = recipientName;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.trnDate = trnDate;
        this.trnFee = trnFee;
        this.status = status;
        this.remark = remark;
        this.amount = amount;
        this.refNo = refNo;
        this.customerMobile = customerMobile;
        this.recipientMobile = recipientMobile;
        this.groupRefNo = groupRefNo;
        this.groupTrnId = groupTrnId;
        this.groupAmount = groupAmount;
    }

    public String getTrnId() { return trnId; }
    public String getTransferMode() { return transferMode; }
    public String getCustomerName() { return customerName; }
    public String getRecipientName() { return recipientName; }
    public String getBankName() { return bankName; }
    public String getAccountNo() { return accountNo; }
    public String getTrnDate() { return trnDate; }
    public String getTrnFee() { return trnFee; }
    public String getStatus() { return status; }
    public String getRemark() { return remark; }
    public String getAmount() { return amount; }
    public String getRefNo() { return refNo; }
    public String getCustomerMobile() { return customerMobile; }
    public String getRecipientMobile() { return recipientMobile; }
    /**
     * The group getters return exactly what was passed in, including null. Nothing here turns null
     * into "".
     */
    public String getGroupRefNo() { return groupRefNo; }
    public String getGroupTrnId() { return groupTrnId; }
    public String getGroupAmount() { return groupAmount; }
}
