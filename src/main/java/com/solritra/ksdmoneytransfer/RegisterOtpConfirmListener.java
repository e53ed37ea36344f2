/*
 * Runs when the registration success dialog is confirmed: it puts the registered mobile into the
 * sender field, starts the button animation and logs the sender in.
 */
package com.solritra.ksdmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class RegisterOtpConfirmListener implements Closure   {
    final RegisterResponseCallback response;
    RegisterOtpConfirmListener(RegisterResponseCallback response) {
        this.response = response;
    }

    @Override
    public void exec() {
        response.click.screen.submitButton.startLoading();
        response.click.screen.senderMobile.setText(response.mobile);
        response.click.screen.customerLogin(response.mobile);
    }
}
