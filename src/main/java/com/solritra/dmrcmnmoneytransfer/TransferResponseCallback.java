/*
 * Handles the reply to the request made before a money transfer, which returns the charge and an
 * OTP reference for the chosen beneficiary, amount and mode. On STCODE 0 it stores STMSG and
 * OTPREF on send and builds a summary. It then asks for confirmation, either through
 * send.showTransactionConfirmDialog when serviceProviderType is "2" or through a Yes/No info
 * dialog whose Yes runs ConfirmYesListener and so requestTransaction. Transport errors, empty or
 * unreadable replies and non-zero codes close the progress dialog and show a message.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.UserSession.MFSKey;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

/**
 * Keeps the mode and amount the request was made with so the confirm step sends the transfer with
 * the same values.
 */
class TransferResponseCallback implements StringRequestListener {
        final DMRCMNBMTSend send;
        final int mode;
        final String amount;
        TransferResponseCallback(DMRCMNBMTSend send,int mode,String amount) {
            this.send=send;
            this.mode=mode;
            this.amount=amount;
        }
        @Override
        public void onError(ANError anError) {
            // A non-zero code also has an HTTP body to log. With 0 only the detail is logged.
            if (anError.getErrorCode() != 0) {
                Log.d(send.TAG, "onError errorCode : " + anError.getErrorCode());
                Log.d(send.TAG, "onError errorBody : " + anError.getErrorBody());
                Log.d(send.TAG, "onError errorDetail : " + anError.getErrorDetail());
            } else {
                Log.d(send.TAG, "onError errorDetail : " + anError.getErrorDetail());
            }
            BasePage.closeProgressDialog();
            send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
        }

        @Override
        public void onResponse(String response) {
            // An empty reply closes progress and shows the generic error.
            if (!response.isEmpty()) {
                try {
                    // the JSON object is wrapped inside the SOAP response
                    int startIdx = response.indexOf("{");
                    int endIdx = response.lastIndexOf("}");
                    String parseResponse = response.substring(startIdx, endIdx + 1);

                    JSONObject jobj = new JSONObject(parseResponse);

                    Log.d(send.TAG, "" + jobj);
                    JSONObject dataJsonObj = jobj.getJSONObject("MRRESP");

                    int statusCode = dataJsonObj.getInt("STCODE");
                    BasePage.closeProgressDialog();
                    if (statusCode == 0) {


                        // Mode 1 is labelled IMPS and every other value, 0 included, NEFT. Only
                        // the label is shown. The numeric mode is what goes on to
                        // requestTransaction.
                        String transactionMode = "NEFT";
                        if (mode == 1) {
                            transactionMode = "IMPS";
                        }
                        // emptyText must be set before the summary, because the Charge line reads
                        // it back from send.
                        send.emptyText = dataJsonObj.getString("STMSG");
                        send.otpReference = dataJsonObj.getString("OTPREF");
                        // For example, amount '500' with mode 1 gives 'Amount : 500', 'TrnMode :
                        // IMPS' and 'Charge : ' followed by STMSG. A null selectedBeneficiary
                        // throws here and ends in the catch's generic error.
                        String dialogMessage = "Recipient Name : " + send.selectedBeneficiary.getRecipientName()
                                + "\nBank Name : " + send.selectedBeneficiary.getBankName()
                                + "\nA/c no : " + send.selectedBeneficiary.getAccountNo()
                                + "\nMobile No : " + send.selectedBeneficiary.getRecipientMobile()
                                + "\nAmount : " + amount
                                + "\nTrnMode : " + transactionMode
                                + "\nCharge : " + send.emptyText;
                        // "2" hands message, amount and mode to the activity's own confirm dialog.
                        // Any other value uses the info dialog below.
                        if (AppConstants.serviceProviderType.equals("2")) {
                            send.showTransactionConfirmDialog(dialogMessage, amount, mode);
                        } else {
                            AwesomeInfoDialog builder = new AwesomeInfoDialog(send);
                            builder.setTitle(MFSKey.getDialogTitle());
                            builder.setMessage(dialogMessage);
                            builder.setColoredCircle(ColorRes.dialogInfoBackgroundColor);
                            builder.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                            // The dialog is cancelable, so backing out, like pressing No with its
                            // empty closure, sends no transfer request.
                            builder.setCancelable(true);
                            builder.setPositiveButtonText(send.getString(R.string.dialog_yes_button));
                            builder.setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor);
                            builder.setPositiveButtonTextColor(R.color.white);
                            builder.setNegativeButtonText(send.getString(R.string.dialog_no_button));
                            builder.setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor);
                            builder.setNegativeButtonTextColor(R.color.white);

                            builder.setPositiveButtonClick(new ConfirmYesListener(this));

                            builder.setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            });

                            builder.show();

                        }
                    } else {
                        // A failed request clears emptyText so no earlier charge is left on
                        // send.
                        send.basePage.showErrorDialog(send, dataJsonObj.getString("STMSG"));
                        send.emptyText = "";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BasePage.closeProgressDialog();
                    send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
                }
            } else {
                BasePage.closeProgressDialog();
                send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
            }
        }
    }
