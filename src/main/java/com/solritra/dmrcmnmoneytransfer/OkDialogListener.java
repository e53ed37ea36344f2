package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Passed to the enrol success dialog. It resets the sender panel, then fetches the sender for the
 * mobile that was just enrolled.
 */
class OkDialogListener implements Closure {
    final EnrollResponseCallback enrollCallback;

    OkDialogListener(EnrollResponseCallback callback) {
        this.enrollCallback = callback;
    }

    @Override
    public void exec() {
        EnrollResponseCallback callback = this.enrollCallback;
        callback.clickListener.send.btnSubmit.reset();
        this.enrollCallback.clickListener.send.senderMobEdit.setText(this.enrollCallback.mobile);
        EnrollResponseCallback callback2 = this.enrollCallback;
        callback2.clickListener.send.requestCustomerLogin(callback2.mobile);
    }
}
