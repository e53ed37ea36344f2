/*
 * Re-exports the ids of the error, connectivity, yes/no button and bank-selection strings as
 * constants, for code that reads them through this class.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's strings. */
public final class StringRes {
    public static final int common_error = R.string.common_error;
    public static final int checkinternet = R.string.checkinternet;
    public static final int dialog_yes_button = R.string.dialog_yes_button;
    public static final int dialog_no_button = R.string.dialog_no_button;
    public static final int plsselectbank = R.string.plsselectbank;
}
