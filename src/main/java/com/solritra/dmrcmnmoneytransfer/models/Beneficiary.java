/*
 * A Serializable holder for one of the sender's beneficiaries, so it can be put into an Intent or
 * Bundle as a whole. Some setters are aliases that write the same field under a second name.
 */
package com.solritra.dmrcmnmoneytransfer.models;

import java.io.Serializable;

/** One of the sender's beneficiaries, as the service lists it (RNO, RID, RNM, RMNO, ...). */
public class Beneficiary implements Serializable {
    /** RNO, the number the requests name the beneficiary by. */
    private String recipientNo;
    /** RID, the beneficiary id. */
    private String recipientId;
    private String recipientName;
    private String recipientMobile;
    private String bankId;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /** ASTATUS. */
    private int accountStatus;

    public String getRecipientNo() { return recipientNo; }
    public void setRecipientNo(String recipientNo) { this.recipientNo = recipientNo; }
    /**
     * An alias: the reference number and the recipient number share one field, so whichever of the
     * two setters runs last wins.
     */
    public void setReferenceNo(String referenceNo) { setRecipientNo(referenceNo); }
    /**
     * Returns RID. The getter's name differs from its setter, setRecipientId.
     */
    public String getBeneficiaryId() { return recipientId; }
    public void setRecipientId(String recipientId) { this.recipientId = recipientId; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String recipientName) { this.recipientName = recipientName; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String recipientMobile) { this.recipientMobile = recipientMobile; }
    public String getBankId() { return bankId; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public void setAccountStatus(int accountStatus) { this.accountStatus = accountStatus; }
    /**
     * An alias of setAccountStatus; both write the ASTATUS value into the same field.
     */
    public void setStatus(int status) { setAccountStatus(status); }
}
