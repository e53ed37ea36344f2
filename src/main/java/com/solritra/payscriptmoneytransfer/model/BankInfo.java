/*
 * Holds one bank of the bank list with plain getters and setters. BankDbHelper writes its four
 * values into the BankID, BankName, IFSCStatus and ACC_VER columns.
 */
package com.solritra.payscriptmoneytransfer.model;

/** A bank of the bank list: its id, name, master IFSC and whether its accounts can be verified (1). */
public class BankInfo {
    private int bankId;
    private String bankName;
    private String masterIfsc;
    /**
     * If never set, it stays 0 and the bank is stored as not verifiable.
     */
    private int accVerify;

    public int getBankId() { return bankId; }
    public void setBankId(int bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getMasterIfsc() { return masterIfsc; }
    public void setMasterIfsc(String masterIfsc) { this.masterIfsc = masterIfsc; }
    public int getAccVerify() { return accVerify; }
    public void setAccVerify(int accVerify) { this.accVerify = accVerify; }
}
