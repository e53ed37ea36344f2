package com.solritra.ksdmoneytransfer;

import d.c.a.a.k.a;

class RegisterOtpConfirmListener implements a   {
    final RegisterResponseCallback response;
    RegisterOtpConfirmListener(RegisterResponseCallback response) {
        this.response = response;
    }

    @Override
    public void a() {
        response.click.screen.submitButton.R();
        response.click.screen.senderMobile.setText(response.mobile);
        response.click.screen.customerLogin(response.mobile);
    }
}
