/*
 * Confirms a priced transfer: it dismisses the charge dialog, then calls sendMoney on the host
 * with the amount and mode held by the ChargeCallback.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.view.View;

class ChargeConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ChargeCallback callback;

    ChargeConfirmListener(ChargeCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.host.sendMoney(callback.amount, callback.mode);

    }
}
