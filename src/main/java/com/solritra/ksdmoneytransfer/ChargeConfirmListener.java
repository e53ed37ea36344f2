package com.solritra.ksdmoneytransfer;

import d.c.a.a.k.a;

class ChargeConfirmListener implements a  {
    final ChargeResponseCallback callback;
    ChargeConfirmListener(ChargeResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        if (callback.screen.isActionThrottled()) return;
        callback.screen.submitTransaction(callback.amount, callback.mode);
    }
}
