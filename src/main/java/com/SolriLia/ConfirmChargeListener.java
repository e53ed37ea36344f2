package com.SolriLia;

import d.c.a.a.k.a;

class ConfirmChargeListener implements a {

    TransactionChargeListener transactionListener;

    ConfirmChargeListener(TransactionChargeListener ref) {
        transactionListener = ref;
    }
    @Override
    public void a() {
        transactionListener.submitListener.owner.submitUpiTransaction(
                String.valueOf(transactionListener.submitListener.owner.amount),
                transactionListener.upiId,
                transactionListener.senderMobile,
                transactionListener.senderName,
                transactionListener.payeeName
        );
    }
}
