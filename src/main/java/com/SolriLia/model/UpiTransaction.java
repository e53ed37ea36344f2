/*
 * Holds one report row, filled field by field through its setters. Every value is kept as a string
 * except the record number. Only toString reads the fields, so the list row text is the only
 * output of this object.
 */
package com.SolriLia.model;

/** One row of the UPI transaction report (DMRCMN_UPITransactionReport), as DMRUPIReport shows it. */
public class UpiTransaction {
    /**
     * Values are stored exactly as set; nothing here trims, checks or formats them.
     */
    private String transactionId, transactionDate, customerName, customerMobile, recipientName, recipientMobile,
            bankName, accountNo, amount, utr, fee, charge, status, statusCode, remarks, retailerFirmName;
    private long recordNo;

    public void setTransactionId(String v) { transactionId = v; }
    public void setTransactionDate(String v) { transactionDate = v; }
    public void setCustomerName(String v) { customerName = v; }
    public void setCustomerMobile(String v) { customerMobile = v; }
    public void setRecipientName(String v) { recipientName = v; }
    public void setRecipientMobile(String v) { recipientMobile = v; }
    public void setBankName(String v) { bankName = v; }
    public void setAccountNo(String v) { accountNo = v; }
    public void setAmount(String v) { amount = v; }
    public void setUtr(String v) { utr = v; }
    public void setFee(String v) { fee = v; }
    public void setCharge(String v) { charge = v; }
    public void setStatus(String v) { status = v; }
    public void setStatusCode(String v) { statusCode = v; }
    public void setRemarks(String v) { remarks = v; }
    public void setRecordNo(long v) { recordNo = v; }
    public void setRetailerFirmName(String v) { retailerFirmName = v; }

    /** The row as the report lists it: id and date, payee and UPI ID, amount and status. */
    @Override
    public String toString() {
        // Each field prints as it was set, and any field never set prints as "null". For example,
        // id T1, date D1, recipient A, account 123, amount 100, charge 5 and status Success give
        // three lines: "T1  D1", "A (123)" and "Amount: 100  Charge: 5  Success".
        return transactionId + "  " + transactionDate + "\n" + recipientName + " (" + accountNo + ")\n"
                + "Amount: " + amount + "  Charge: " + charge + "  " + status;
    }
}
