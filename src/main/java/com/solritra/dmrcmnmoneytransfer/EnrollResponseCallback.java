/*
 * Handles the enrolment reply. A transport error, an empty reply or an unreadable reply closes the
 * progress dialog and shows the generic error. Otherwise it reads MRRESP from the JSON inside the
 * SOAP text and branches on STCODE. Zero closes the registration form and either opens an OTP
 * bottom sheet or shows a success dialog whose OK logs the customer in through OkDialogListener.
 * Any other code shows the server's STMSG as an error.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.UserSession.MFSKey;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

/**
 * Keeps the click listener to reach the activity, plus the mobile that was submitted, which
 * OkDialogListener later fills in and logs in with.
 */
class EnrollResponseCallback implements StringRequestListener {
        final EnrollClickListener clickListener;
        final String mobile;

        EnrollResponseCallback(EnrollClickListener clickListener, String mobile) {
            this.clickListener = clickListener;
            this.mobile = mobile;
        }

        @Override
        public void onError(ANError anError) {
            BasePage.closeProgressDialog();
            // A non-zero code comes with an HTTP response, so its body is logged too. With 0 only
            // the detail is logged.
            if (anError.getErrorCode() != 0) {
                Log.d(this.clickListener.send.TAG, "onError errorCode : " + anError.getErrorCode());
                Log.d(this.clickListener.send.TAG, "onError errorBody : " + anError.getErrorBody());
                Log.d(this.clickListener.send.TAG, "onError errorDetail : " + anError.getErrorDetail());
            } else {
                Log.d(this.clickListener.send.TAG, "onError errorDetail : " + anError.getErrorDetail());
            }
            clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
        }

        @Override
        public void onResponse(String response) {
            Log.d(this.clickListener.send.TAG, response);

            // An empty reply closes the progress dialog and shows the generic error.
            if (!response.isEmpty()) {
                try {
                    // the JSON object is wrapped inside the SOAP response
                    int startIdx = response.indexOf("{");
                    int endIdx = response.lastIndexOf("}");
                    String parseResponse = response.substring(startIdx, endIdx + 1);

                    JSONObject jobj = new JSONObject(parseResponse);

                    Log.d(clickListener.send.TAG, "" + jobj);
                    JSONObject dataJsonObj = jobj.getJSONObject("MRRESP");
                    // A missing MRRESP or STCODE makes getInt or getJSONObject throw, which also
                    // lands in the catch. Progress closes once the code is read, before either
                    // branch opens its own dialog.
                    int statusCode = dataJsonObj.getInt("STCODE");
                    BasePage.closeProgressDialog();
                    if (statusCode == 0) {
                        int isOTP = dataJsonObj.getInt("OTPREQ");
                        // otpMode ends as 1 when OTPREQ is 1 and as 0 otherwise.
                        clickListener.send.otpMode = 1;
                        clickListener.send.regSenderMob.setText("");
                        // Clearing the mobile field and dismissing the registration dialog happen
                        // before the OTP check, so the form is gone on both success paths.
                        clickListener.send.registrationDialog.dismiss();
                        // OTPREQ 1 asks for an OTP through otpView. Any other value treats
                        // enrolment as done and shows STMSG.
                        if (isOTP == 1) {
                            clickListener.send.otpMode = 1;
                            BottomDialog.Builder dbOtpBuilder = new BottomDialog.Builder(clickListener.send);
                            dbOtpBuilder.setTitle("Add Customer OTP");
                            dbOtpBuilder.setIcon(MFSKey.getDialogIcon());
                            dbOtpBuilder.setCancelable(false);
                            dbOtpBuilder.setCustomView(clickListener.send.otpView);
                            // The sheet is stored on the activity in deleteOtpDialog so code
                            // outside this callback can reach it. It cannot be cancelled by the
                            // user.
                            clickListener.send.deleteOtpDialog = dbOtpBuilder.build();
                            clickListener.send.deleteOtpDialog.show();
                        } else {
                            clickListener.send.otpMode = 0;
                            AwesomeSuccessDialog builder = new AwesomeSuccessDialog(clickListener.send);

                            builder.setTitle(MFSKey.getDialogTitle());
                            builder.setMessage(dataJsonObj.getString("STMSG"));
                            builder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                            builder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                            builder.setCancelable(false);
                            builder.setPositiveButtonText(clickListener.send.getString(R.string.dialog_ok_button));
                            builder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                            builder.setPositiveButtonTextColor(R.color.white);
                            // OK here resets the submit button and logs in the enrolled mobile via
                            // OkDialogListener.
                            builder.setPositiveButtonClick(new OkDialogListener(this));
                            builder.show();
                        }
                    } else {
                        clickListener.send.basePage.showErrorDialog(clickListener.send, dataJsonObj.getString("STMSG"));
                    }
                } catch (Exception ex) {
                    // Any parse or key failure closes progress, even if it was already closed
                    // above, and shows the generic error.
                    BasePage.closeProgressDialog();
                    clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));

                    ex.printStackTrace();
                }
            } else {
                BasePage.closeProgressDialog();
                clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
            }
        }
    }
