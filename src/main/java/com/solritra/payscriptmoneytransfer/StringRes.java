/*
 * Republishes five R.string values under the same names, so the PayScript screens take their texts
 * from this class rather than from R.
 */
package com.solritra.payscriptmoneytransfer;

/** The strings of the PayScript screens. */
public final class StringRes {
    public static final int PS_send_money = R.string.PS_send_money;
    public static final int checkinternet = R.string.checkinternet;
    public static final int common_error = R.string.common_error;
    public static final int npp_registration = R.string.npp_registration;
    public static final int plsselectbank = R.string.plsselectbank;
}
