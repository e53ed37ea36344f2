/*
 * Re-exports the message dialog's text, button and icon view ids from the generated R class.
 */
package com.norvalia;

/** Ids of the shared message dialog (toast_error_dialog). */
public class CommonIds {
    public static final int txt_errormsg = R.id.txt_errormsg;
    public static final int btn_ok = R.id.btn_ok;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int error_icon = R.id.error_icon;
}
