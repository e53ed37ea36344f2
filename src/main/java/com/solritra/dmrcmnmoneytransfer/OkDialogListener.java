/*
 * After the enrolment success dialog's OK, resets the submit button, puts the enrolled mobile into
 * senderMobEdit and calls requestCustomerLogin with that same mobile.
 */
package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class OkDialogListener implements Closure {
    final EnrollResponseCallback enrollCallback;

    OkDialogListener(EnrollResponseCallback callback) {
        this.enrollCallback = callback;
    }

    @Override
    public void exec() {
        enrollCallback.clickListener.send.btnSubmit.reset();
        enrollCallback.clickListener.send.senderMobEdit.setText(enrollCallback.mobile);
        enrollCallback.clickListener.send.requestCustomerLogin(enrollCallback.mobile);
    }
}
