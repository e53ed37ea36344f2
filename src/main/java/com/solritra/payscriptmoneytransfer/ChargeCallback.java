/*
 * Handles the server's reply to the transaction-charge request sent by
 * PSMTSend.fetchTransactionCharge, and turns a successful reply into a confirmation dialog. The
 * callback reads the host's selectedBeneficiary and writes its chargeMessage, so a beneficiary
 * must already be chosen when the request goes out. Pressing OK hands the stored amount and mode
 * to ChargeConfirmListener, which starts the transfer through sendMoney. Pressing close only
 * dismisses the dialog. Every failure path hides the progress indicator and shows either the
 * server message or a generic error.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.CommonIds;
import com.norvalia.CommonLayouts;
import com.norvalia.CommonStrings;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Holds the amount and mode of one charge request, so the confirmation step sends exactly the
 * values that were priced.
 */
class ChargeCallback implements StringRequestListener {
    final int mode;
    final String amount;
    final PSMTSend host;

    ChargeCallback(PSMTSend host, int trnMode, String strAmount) {
        this.host = host;
        this.mode = trnMode;
        this.amount = strAmount;
    }

    @Override
    public void onError(ANError anError) {
        // Only a non-zero error code has its code and body logged; a zero code logs just the
        // detail. Either way the user sees the generic error, not the server text.
        if (anError.getErrorCode() != 0) {
            Log.d(host.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(host.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(host.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(host.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.hideProgress();
        host.pageHelper.showError(host, host.getResources().getString(StringRes.common_error));

    }

    @Override
    public void onResponse(String response) {
        // An empty body is handled like a network error.
        if (!response.isEmpty()) {
            try {
                // Only the text from the first "{" to the last "}" is parsed. If there is no "{",
                // indexOf gives -1, substring throws, and the outer catch shows the generic error.
                int startIndex = response.indexOf("{");
                int endIndex = response.lastIndexOf("}");
                String result = response.substring(startIndex, endIndex + 1);
                JSONObject objJsonObject = new JSONObject(result);
                Log.d(host.tag, "" + objJsonObject);
                JSONObject jsonObject = objJsonObject.getJSONObject("MRRESP");
                int statusCode = jsonObject.getInt("STCODE");
                // Progress is hidden before the status is checked, so it is gone on both the
                // success branch and the server-error branch.
                BasePage.hideProgress();

                if (statusCode == 0) {
                    String TRNMode;
                    // Mode 2 is labelled IMPS, and every other mode, including 1 from the send
                    // button, is labelled NEFT. The label is only for display; sendMoney still
                    // receives the numeric mode.
                    if (mode == 2) {
                        TRNMode = "IMPS";
                    } else {
                        TRNMode = "NEFT";
                    }


                    host.chargeMessage = jsonObject.getString("STMSG");
                    String message = "Recpient Name : " + host.selectedBeneficiary.getRecipientName() + "\n"
                            + "Bank Name : " + host.selectedBeneficiary.getBankName() + "\n"
                            + "A/c no : " + host.selectedBeneficiary.getAccountNo() + "\n"
                            + "Mobile No : " + host.selectedBeneficiary.getRecipientMobile() + "\n"
                            + "Amount : " + amount + "\n"
                            + "TrnMode : " + TRNMode + "\n"
                            + "Charge : " + host.chargeMessage;
                    try {
                        final Dialog dialog = new Dialog(host);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(CommonLayouts.toast_error_dialog);

                        // The break stops this loop after one pass, so it works as a version check
                        // that clears the dialog window's background.
                        while (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            break;
                        }

                        TextView mesage = (TextView) dialog.findViewById(CommonIds.txt_errormsg);
                        Button btnok = (Button) dialog.findViewById(CommonIds.btn_ok);
                        Button btnClose = (Button) dialog.findViewById(CommonIds.btn_cancel);
                        // The close button is made visible here so the user can back out without
                        // sending.
                        btnClose.setVisibility(View.VISIBLE);

                        ImageView errorimg = (ImageView) dialog.findViewById(CommonIds.error_icon);
                        errorimg.setBackgroundResource(DrawableRes.information);

                        mesage.setText(message);

                        // The listener reads amount, mode and host from this callback.
                        btnok.setOnClickListener(new ChargeConfirmListener(this, dialog));

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(false);
                        dialog.show();
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                        host.showError(host, host.getResources().getString(CommonStrings.error_occured));
                    }
                } else {
                    // A non-zero status shows the server message and clears chargeMessage.
                    host.pageHelper.showError(host, jsonObject.getString("STMSG"));
                    host.chargeMessage = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                BasePage.hideProgress();
                host.pageHelper.showError(host, host.getResources().getString(StringRes.common_error));
            }
        } else {
            BasePage.hideProgress();
            host.pageHelper.showError(host, host.getResources().getString(StringRes.common_error));
        }

    }
}
