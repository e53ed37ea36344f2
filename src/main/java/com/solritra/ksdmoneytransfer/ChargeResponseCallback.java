/*
 * Handles the server's reply to the charge lookup that fetchTransactionCharge starts. It cuts the
 * JSON object out of the reply text. On status 0 it stores the charge message on the screen and
 * shows a yes/no dialog that summarises the recipient, amount, mode and charge. Choosing yes hands
 * this same callback to ChargeConfirmListener, which reads amount and mode back from it to submit
 * the transfer. Every other outcome hides the progress indicator and shows an error message.
 */
package com.solritra.ksdmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

/**
 * Carries one charge request's screen, mode and amount, so the confirmation listener submits
 * exactly the values that were quoted.
 */
class ChargeResponseCallback implements StringRequestListener {
    final KSDMTSend screen;
    /**
     * 1 shows as IMPS in the summary; any other value shows as NEFT.
     */
    final int mode;
    final String amount;
    ChargeResponseCallback(KSDMTSend screen, final int tranMode, final String amount) {
        this.screen = screen; this.mode = tranMode; this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // A nonzero error code comes with a response body worth logging; with code zero only the
        // detail text is logged.
        if(anError.getErrorCode() != 0) {
            Log.d(screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(screen.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        else {
            Log.d(screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        // Progress was shown by fetchTransactionCharge, so every exit path here hides it, whether
        // it succeeds or fails.
        BasePage.hideProgress();
        screen.ksdBasePage.showError(screen,screen.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String result) {
        // Handle the success parsing and dialog display logic
        if (!result.isEmpty()) {
            try {
                // The JSON sits inside other reply text, so only the span from the first '{' to
                // the last '}' is parsed, e.g. 'a{"MRRESP":{...}}b' keeps just the braced part;
                // with no '{' indexOf gives -1, substring throws and the catch below reports the
                // generic error.
                int start = result.indexOf("{");
                int end = result.lastIndexOf("}");
                String data = result.substring(start, end + 1);
                JSONObject obj = new JSONObject(data);
                Log.d(screen.tag,""+obj);
                JSONObject root = obj.getJSONObject("MRRESP");
                int statusCode = root.getInt("STCODE");
                // Hidden before the branch, so neither the dialog nor the error message appears
                // over a spinner.
                BasePage.hideProgress();
                if (statusCode == 0) {
                    String transactionType = mode == 1 ? "IMPS" : "NEFT";
                    // Kept on the screen as chargeText; the failure branch resets it to empty.
                    screen.chargeText = root.getString("STMSG");
                    String confirmationMessage = "Recpient Name : " + screen.selectedRecipient.getRecipientName() +
                            "\nBank Name : " + screen.selectedRecipient.getBankName() +
                            "\nA/c no : " + screen.selectedRecipient.getAccountNo() +
                            "\nMobile No : " + screen.selectedRecipient.getMobileNo() +
                            "\nAmount : " + amount +
                            "\nTrnMode : " + transactionType +
                            "\nCharge : " + screen.chargeText;
                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(screen);
                    dialog.setTitle(AppConfig.getAppTitle());
                    dialog.setMessage(confirmationMessage);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    dialog.setCancelable(true);
                    dialog.setPositiveButtonText(screen.getString(R.string.dialog_yes_button));
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setPositiveButtonTextColor(R.color.white);
                    dialog.setNegativeButtonText(screen.getString(R.string.dialog_no_button));
                    dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setNegativeButtonTextColor(R.color.white);
                    // The listener gets this object itself, so the amount and mode it submits are
                    // the final fields fixed when the lookup was sent.
                    dialog.setPositiveButtonClick(new ChargeConfirmListener(this));
                    // The No button runs an empty closure, so no state changes and chargeText
                    // keeps the quoted value.
                    dialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    dialog.show();
                } else {
                    screen.ksdBasePage.showError(screen, root.getString("STMSG"));
                    screen.chargeText = "";
                }
            } catch (Exception e) {
                // Missing MRRESP or STCODE keys, a non-integer status or malformed JSON all end
                // here with the generic error.
                e.printStackTrace();
                BasePage.hideProgress();
                screen.ksdBasePage.showError(screen, screen.getResources().getString(R.string.common_error));
            }
        } else {
            // An empty body is treated the same as a failed request.
            BasePage.hideProgress();
            screen.ksdBasePage.showError(screen, screen.getResources().getString(R.string.common_error));
        }
    }
}
