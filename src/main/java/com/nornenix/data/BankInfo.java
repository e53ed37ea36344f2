/*
 * Plain holder of a bank's numeric id and name. The name starts as "", so toString gives "" rather
 * than null before a name is set.
 */
package com.nornenix.data;

/** A bank offered for picking: its id (the IIN on the AEPS list) and name. */
public class BankInfo {
    private long bankId;
    private String bankName = "";

    public long getBankId() { return bankId; }
    public void setBankId(long bankId) { this.bankId = bankId; }
    /**
     * getIin and setIin read and write the same bankId field, so the two names always agree.
     */
    public long getIin() { return getBankId(); }
    public void setIin(long iin) { setBankId(iin); }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    /** The name is what the pick list shows and filters on. */
    @Override
    public String toString() { return bankName; }
}
