/*
 * Handles the enrollment reply that RegisterClickListener requests. On status 0 it closes the
 * registration dialog and either opens the shared OTP dialog in customer mode when OTPREQ is 1, or
 * shows a success dialog whose confirmation logs the new sender in. Other statuses show the
 * server's message, and network, parse or empty-body failures show the generic error. The progress
 * shown by the click listener is hidden on every path.
 */
package com.solritra.ksdmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

class RegisterResponseCallback implements StringRequestListener {
    /**
     * The screen is reached through click.screen; mobile is kept because the registration field is
     * cleared on success.
     */
    final RegisterClickListener click;
    final String mobile;
    RegisterResponseCallback(RegisterClickListener click, String mobile) {
        this.click = click; this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        BasePage.hideProgress();
        // A nonzero code carries a server body worth logging; with zero only the detail is logged.
        if(anError.getErrorCode() != 0) {
            Log.d(click.screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(click.screen.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(click.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        else {
            Log.d(click.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        click.screen.ksdBasePage.showError(click.screen,click.screen.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String result) {
        Log.d(click.screen.tag,result);
        if(!result.isEmpty()) {
            try {
                // The JSON is cut from the first '{' to the last '}' of the reply; a reply without
                // braces throws in substring and reaches the catch.
                int start = result.indexOf("{");
                int end = result.lastIndexOf("}");
                String data = result.substring(start, end + 1);
                JSONObject obj = new JSONObject(data);
                Log.d(click.screen.tag,""+obj);
                JSONObject root = obj.getJSONObject("MRRESP");
                int statusCode = root.getInt("STCODE");
                BasePage.hideProgress();
                if (statusCode == 0) {
                    // OTPREQ is read before any screen change, so a missing key falls into the
                    // catch with the registration dialog still open.
                    int otpRequired = root.getInt("OTPREQ");
                    // otpMode 1 makes the shared OTP dialog verify the customer; it stays 1 when
                    // an OTP is required and becomes 0 otherwise.
                    click.screen.otpMode = 1;
                    // Clearing before dismissal means a reopened form starts with an empty mobile,
                    // while this.mobile still holds the number.
                    click.screen.registerMobile.setText("");
                    click.screen.registerDialog.dismiss();
                    if (otpRequired == 1) {
                        click.screen.otpMode = 1;
                        // The OTP dialog is rebuilt around the activity's single OTP view; its
                        // submit uses the number in the screen's senderMobile field, not this
                        // mobile, and on success reloads through customerLogin.
                        BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(click.screen);
                        otpDialogBuilder.setTitle("Add Customer OTP");
                        otpDialogBuilder.setIcon(AppConfig.getDialogIcon());
                        otpDialogBuilder.setCancelable(false);
                        otpDialogBuilder.setCustomView(click.screen.beneficiaryOtpDialogView);
                        click.screen.beneficiaryOtpDialog = otpDialogBuilder.build();
                        click.screen.beneficiaryOtpDialog.show();
                    } else {
                        click.screen.otpMode = 0;
                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(click.screen);
                        dialog.setTitle(AppConfig.getAppTitle());
                        dialog.setMessage(root.getString("STMSG"));
                        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        // Not cancelable, so OK is the only way out, and it leads to login through
                        // RegisterOtpConfirmListener.
                        dialog.setCancelable(false);
                        dialog.setPositiveButtonText(click.screen.getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        dialog.setPositiveButtonClick(new RegisterOtpConfirmListener(this));
                        dialog.show();
                    }
                } else {
                    // A nonzero status leaves the registration dialog open with the typed data so
                    // it can be corrected.
                    click.screen.ksdBasePage.showError(click.screen, root.getString("STMSG"));
                }
            } catch (Exception e) {
                BasePage.hideProgress();
                click.screen.ksdBasePage.showError(click.screen,click.screen.getResources().getString(R.string.common_error));
                e.printStackTrace();
            }
        } else {
            BasePage.hideProgress();
            click.screen.ksdBasePage.showError(click.screen,click.screen.getResources().getString(R.string.common_error));
        }
    }
}
