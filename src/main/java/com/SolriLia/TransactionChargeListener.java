/*
 * Receives the DMRGTC charge reply. On STCODE 0 it stores STMSG as the activity's charge text and
 * shows a Yes/No dialog with UPI ID, payee name, amount and charge. Yes runs
 * ConfirmChargeListener, which sends the transfer, and No runs an empty closure. Any other code
 * shows STMSG and clears the charge text, while empty or unreadable replies show the generic
 * error.
 */
package com.SolriLia;

import android.util.Log;

import com.norvalia.BasePage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class TransactionChargeListener implements StringRequestListener {

    /**
     * The activity is reached through submitListener.owner, both here and in
     * ConfirmChargeListener.
     */
    final SubmitClickListener submitListener;
    final String upiId;
    final String payeeName;
    final String senderMobile;
    final String senderName;

    TransactionChargeListener (SubmitClickListener ref, String upiId, String name, String sMobile, String sName) {
        submitListener = ref;
        this.upiId = upiId;
        payeeName = name;
        senderMobile = sMobile;
        senderName = sName;
    }
    @Override
    public void onError(ANError anError) {
        String TAG = "ContentValues";
        String errorMessage;
        // Code and body are logged only for a non-zero code; the detail is always logged.
        if (anError.getErrorCode() != 0) {
            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());


        }
        errorMessage = "onError errorDetail : " + anError.getErrorDetail();
        Log.d(TAG, errorMessage);
        BasePage.hideProgressDialog();
        BasePage.showMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);

    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {

                // The JSON is cut from the first '{' to the last '}' of the SOAP text; without
                // braces, substring throws into the catch.
                int firstIdx = response.indexOf("{");
                int lastIdx = response.lastIndexOf("}");

                String contentXML = response.substring(firstIdx, lastIdx + 1);
                JSONObject mainObject = new JSONObject(contentXML);
                Log.d("ContentValues", "" + mainObject);
                JSONObject msgObj = mainObject.getJSONObject("MRRESP");

                int responseCode = msgObj.getInt("STCODE");
                // Hidden only after STCODE is read. Earlier failures reach the catch, which hides
                // it.
                BasePage.hideProgressDialog();

                if (responseCode == 0) {

                    submitListener.owner.chargeMessage = msgObj.getString("STMSG");

                    // Example: "UPI ID : shop@bank\nName : My Shop\nAmount :150.0\nCharge :"
                    // followed by STMSG, with the amount read from the activity at reply time.
                    String message = "UPI ID : " + this.upiId + "\nName : " + this.payeeName + "\nAmount :" + submitListener.owner.amount + "\nCharge :" + submitListener.owner.chargeMessage;

                    // Cancelable, so closing the dialog without Yes sends no transfer.
                    AwesomeInfoDialog infoDialog = new AwesomeInfoDialog(submitListener.owner)
                            .setTitle(submitListener.owner.getResources().getString(R.string.app_name))
                            .setMessage(message)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true)
                            .setPositiveButtonText(submitListener.owner.getString(R.string.dialog_yes_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setNegativeButtonText(submitListener.owner.getString(R.string.dialog_no_button))
                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setNegativeButtonTextColor(R.color.white)
                            .setPositiveButtonClick(new ConfirmChargeListener(this));
                    // No does nothing more, so no transfer request is sent.
                    infoDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                    infoDialog.show();


                } else {
                    BasePage.showMessage(submitListener.owner, msgObj.getString("STMSG"), R.drawable.error);
                    // Cleared so that a charge text from an earlier successful check does not stay
                    // on the activity.
                    submitListener.owner.chargeMessage = "";
                }

            } catch (Exception e) {

                e.printStackTrace();
                BasePage.hideProgressDialog();
                BasePage.showMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
            }
        } else {
            BasePage.hideProgressDialog();
            BasePage.showMessage(submitListener.owner, submitListener.owner.getResources().getString(R.string.common_error), R.drawable.error);
        }
    }
}
