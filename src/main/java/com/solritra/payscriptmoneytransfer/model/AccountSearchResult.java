/*
 * Holds one account-number search result as six strings, with plain getters and setters and no
 * checks; every field starts as null. BeneficiaryListAdapter shows the name, bank, IFSC and
 * account number, and reads verified as a flag.
 */
package com.solritra.payscriptmoneytransfer.model;

/** A beneficiary the server knows under a searched account number (BN, BKN, IFS, ACN, VER, LTD). */
public class AccountSearchResult {
    private String beneficiaryName;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /**
     * This is a string, not an int: only "1" counts as verified where the adapter reads it, and
     * null or any other text counts as not verified.
     */
    private String verified;
    private String ltd;

    public String getBeneficiaryName() { return beneficiaryName; }
    public void setBeneficiaryName(String beneficiaryName) { this.beneficiaryName = beneficiaryName; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getVerified() { return verified; }
    public void setVerified(String verified) { this.verified = verified; }
    public String getLtd() { return ltd; }
    public void setLtd(String ltd) { this.ltd = ltd; }
}
