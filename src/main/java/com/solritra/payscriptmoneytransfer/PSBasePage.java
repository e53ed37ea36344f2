/*
 * Forwards the dialog calls the PayScript screens make to DMRCMNBasePage: both error names reach
 * showErrorDialog, and the three other names reach showSuccessDialog.
 */
package com.solritra.payscriptmoneytransfer;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

/** The PayScript screens' base: DMRCMNBasePage, with its dialogs under the names these screens call. */
public class PSBasePage extends DMRCMNBasePage {
    public void showError(Context context, String message) { showErrorDialog(context, message); }
    public void showErrorMessage(Context context, String message) { showErrorDialog(context, message); }
    public void showSuccess(Context context, String message) { showSuccessDialog(context, message); }
    public void showSuccessMessage(Context context, String message) { showSuccessDialog(context, message); }
    /**
     * showMessage has no dialog of its own; it shows the same success dialog as showSuccess.
     */
    public void showMessage(Context context, String message) { showSuccessDialog(context, message); }
}
