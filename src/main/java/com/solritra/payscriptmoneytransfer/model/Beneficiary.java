/*
 * Stores one beneficiary as eight strings and two int flags. The alias getters and setters all
 * read or write these same ten fields, so a value set under one name is read back under the other.
 * No method checks or converts its input.
 */
package com.solritra.payscriptmoneytransfer.model;

import java.io.Serializable;

/**
 * One of a sender's beneficiaries. The screens write and read some values under two names: RNO is
 * recipientNo (remitterNo), RID recipientId (beneficiaryId), ASTATUS accountStatus (activeStatus,
 * status; 0 = waiting for its OTP) and VERIFY verified (verifyStatus, verifyFlag; 1 = name verified).
 */
public class Beneficiary implements Serializable {
    /**
     * Every string starts as "", so an unset field reads back as an empty string rather than null;
     * a setter given null stores null.
     */
    private String recipientNo = "";
    private String recipientId = "";
    private String recipientName = "";
    private String recipientMobile = "";
    private String bankId = "";
    private String bankName = "";
    private String ifsc = "";
    private String accountNo = "";
    /**
     * Starts at 0, which the class comment reads as waiting for the OTP, so a beneficiary whose
     * status is never set counts as pending; verified likewise starts at 0, meaning not verified.
     */
    private int accountStatus;
    private int verified;

    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String recipientId) { this.recipientId = recipientId; }
    public String getBeneficiaryId() { return recipientId; }
    public void setBeneficiaryId(String beneficiaryId) { this.recipientId = beneficiaryId; }

    /**
     * setRecipientNo and setRemitterNo write the same field, so the last call wins.
     */
    public void setRecipientNo(String recipientNo) { this.recipientNo = recipientNo; }
    public void setRemitterNo(String remitterNo) { this.recipientNo = remitterNo; }
    public String getRecipientNo() { return recipientNo; }

    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String recipientName) { this.recipientName = recipientName; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String recipientMobile) { this.recipientMobile = recipientMobile; }
    public String getMobileNo() { return recipientMobile; }
    public void setMobileNo(String mobileNo) { this.recipientMobile = mobileNo; }
    public String getBankId() { return bankId; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }

    /**
     * getStatus is the only getter for accountStatus, whichever of its three setters wrote it.
     */
    public int getStatus() { return accountStatus; }
    public void setStatus(int status) { this.accountStatus = status; }
    public void setAccountStatus(int accountStatus) { this.accountStatus = accountStatus; }
    public void setActiveStatus(int activeStatus) { this.accountStatus = activeStatus; }

    /**
     * Returns whatever setVerified or setVerifyStatus last stored.
     */
    public int getVerifyFlag() { return verified; }
    public void setVerified(int verified) { this.verified = verified; }
    public void setVerifyStatus(int verifyStatus) { this.verified = verifyStatus; }
}
