/*
 * Runs when the charge confirmation is accepted: repeat taps inside the two-second lock are
 * ignored, and otherwise the transfer is submitted with the amount and mode the callback kept.
 */
package com.solritra.ksdmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmListener implements Closure  {
    final ChargeResponseCallback callback;
    ChargeConfirmListener(ChargeResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec() {
        if (callback.screen.isActionThrottled()) return;
        callback.screen.submitTransaction(callback.amount, callback.mode);
    }
}
