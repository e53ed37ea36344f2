/*
 * A mutable holder for one row of the transfer report. It is filled field by field through setters
 * and read back through getters. It has no constructor arguments and no validation, so every value
 * stays exactly as the last setter left it, and string fields that were never set read as null.
 * The four group fields are the exception.
 */
package com.solritra.dmrcmnmoneytransfer.model;

/**
 * One transfer of the transfer report, as the service lists it: TID, TD, CN, CM, RN, RM, BN, AC,
 * AMT, UTR, FEE, CH, STC (transfer mode), ST (status), REM, RNO, and for a grouped transfer BTID,
 * BUTR, BAMT, BNO ("" when absent).
 */
public class TransactionReportItem {
    /**
     * All of these are null until they are set; only the four group fields below start with a
     * value.
     */
    private String transactionId, transactionDate, customerName, customerMobile, recipientName,
            recipientMobile, bankName, accountNo, amount, utr, fee, charge, statusCode, status, remarks;
    private long recordNo;
    /**
     * These start as empty strings, so a transfer sent on its own reads "" rather than null, and
     * callers can test isEmpty() without a null check.
     */
    private String btid = "", butr = "", bamt = "", bno = "";

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getCustomerMobile() { return customerMobile; }
    public void setCustomerMobile(String customerMobile) { this.customerMobile = customerMobile; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String recipientName) { this.recipientName = recipientName; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String recipientMobile) { this.recipientMobile = recipientMobile; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getUtr() { return utr; }
    public void setUtr(String utr) { this.utr = utr; }
    public void setFee(String fee) { this.fee = fee; }
    public String getCharge() { return charge; }
    public void setCharge(String charge) { this.charge = charge; }
    /**
     * Following the field order in the class comment, statusCode holds STC, the transfer mode,
     * while the status text is kept in status.
     */
    public String getStatusCode() { return statusCode; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    /**
     * recordNo is a primitive long, so it reads 0 until set.
     */
    public long getRecordNo() { return recordNo; }
    public void setRecordNo(long recordNo) { this.recordNo = recordNo; }
    public String getBtid() { return btid; }
    public void setBtid(String btid) { this.btid = btid; }
    public String getButr() { return butr; }
    public void setButr(String butr) { this.butr = butr; }
    public String getBamt() { return bamt; }
    public void setBamt(String bamt) { this.bamt = bamt; }
    public String getBno() { return bno; }
    public void setBno(String bno) { this.bno = bno; }
}
