/*
 * Reuses the shared beneficiary search adapter and turns its six-value tap callback into the
 * five-value ResultCallback.
 */
package com.solritra.dmrcmnmoneytransfer.adapters;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.callbacks.ResultCallback;
import com.solritra.dmrcmnmoneytransfer.models.SearchedBeneficiary;

import java.util.ArrayList;

/**
 * The PayScript rows of an account-number search; a tapped row goes to the callback as
 * (bank name, "", account no, name, IFSC).
 */
public class BeneficiaryListAdapter extends com.solritra.payscriptmoneytransfer.beneficiary.BeneficiaryListAdapter {
    public BeneficiaryListAdapter(Context context, ArrayList<SearchedBeneficiary> list, int layout, ResultCallback callback) {
        // The account name and the active flag are dropped, and an empty string fills the
        // callback's second slot.
        super(context, list, layout, (bankName, accountName, accountNo, name, ifsc, active) ->
                callback.onResult(bankName, "", accountNo, name, ifsc));
    }
}
