package com.solritra.ksdmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;


import org.json.JSONObject;

class RegisterResponseCallback implements StringRequestListener {
    final RegisterClickListener click;
    final String mobile;
    RegisterResponseCallback(RegisterClickListener click, String mobile) {
        this.click = click; this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        BasePage.hideProgress();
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
                int start = result.indexOf("{");
                int end = result.lastIndexOf("}");
                String data = result.substring(start, end + 1);
                JSONObject obj = new JSONObject(data);
                Log.d(click.screen.tag,""+obj);
                JSONObject root = obj.getJSONObject("MRRESP");
                int statusCode = root.getInt("STCODE");
                BasePage.hideProgress();
                if (statusCode == 0) {
                    int otpRequired = root.getInt("OTPREQ");
                    click.screen.otpMode = 1;
                    click.screen.registerMobile.setText("");
                    click.screen.registerDialog.a();
                    if (otpRequired == 1) {
                        click.screen.otpMode = 1;
                        d.e.a.a.a.c_2 otpDialogBuilder = new d.e.a.a.a.c_2(click.screen);
                        otpDialogBuilder.f("Add Customer OTP");
                        otpDialogBuilder.d(AppConfig.getDialogIcon());
                        otpDialogBuilder.b(false);
                        otpDialogBuilder.c(click.screen.beneficiaryOtpDialogView);
                        click.screen.beneficiaryOtpDialog = otpDialogBuilder.a();
                        click.screen.beneficiaryOtpDialog.c();
                    } else {
                        click.screen.otpMode = 0;
                        d.c.a.a.d_2 dialog = new d.c.a.a.d_2(click.screen);
                        dialog.m(AppConfig.getAppTitle());
                        dialog.k(root.getString("STMSG"));
                        dialog.h(R.color.dialogSuccessBackgroundColor);
                        dialog.j(R.drawable.ic_success, R.color.white);
                        dialog.g(false);
                        dialog.s(click.screen.getString(R.string.dialog_ok_button));
                        dialog.u(R.color.dialogSuccessBackgroundColor);
                        dialog.t(R.color.white);
                        dialog.r(new RegisterOtpConfirmListener(this));
                        dialog.n();
                    }
                } else {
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
