/*
 * Runs when the user accepts the charge dialog. It reaches the activity through the charge
 * listener's submit listener and calls submitUpiTransaction with the activity's amount as text
 * (150.0 becomes "150.0"), plus the UPI ID, sender mobile, sender name and payee name that were
 * captured when Submit was clicked.
 */
package com.SolriLia;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ConfirmChargeListener implements Closure {

    TransactionChargeListener transactionListener;

    ConfirmChargeListener(TransactionChargeListener ref) {
        transactionListener = ref;
    }
    @Override
    public void exec() {
        transactionListener.submitListener.owner.submitUpiTransaction(
                String.valueOf(transactionListener.submitListener.owner.amount),
                transactionListener.upiId,
                transactionListener.senderMobile,
                transactionListener.senderName,
                transactionListener.payeeName
        );
    }
}
