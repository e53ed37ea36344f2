/*
 * Shows the results of an account-number search as RecyclerView rows and hands the tapped row's
 * details to a BeneficiaryPickListener. The caller chooses the row layout, but it must hold the
 * three TextViews that Row looks up. Each bind sets the texts and a new click listener for the
 * item at that position.
 */
package com.solritra.payscriptmoneytransfer.beneficiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.payscriptmoneytransfer.R;
import com.solritra.payscriptmoneytransfer.listener.BeneficiaryPickListener;
import com.solritra.payscriptmoneytransfer.model.AccountSearchResult;

import java.util.ArrayList;

/** Rows of an account-number search; tapping one hands that beneficiary to the listener. */
public class BeneficiaryListAdapter extends RecyclerView.Adapter<BeneficiaryListAdapter.Row> {
    private final Context context;
    /**
     * Kept as the caller passed it, not copied: the row count and every bind read this list, so
     * the adapter must be notified after the list changes.
     */
    private final ArrayList<? extends AccountSearchResult> results;
    private final int layout;
    private final BeneficiaryPickListener listener;

    public BeneficiaryListAdapter(Context context, ArrayList<? extends AccountSearchResult> results, int layout,
                                  BeneficiaryPickListener listener) {
        this.context = context;
        this.results = results;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        AccountSearchResult result = results.get(position);
        row.name.setText(result.getBeneficiaryName());
        // For bank name "Bank A" and IFSC "ABCD0123456" the row reads "Bank A - ABCD0123456"; a
        // null part prints as the word null.
        row.bank.setText(result.getBankName() + " - " + result.getIfsc());
        row.account.setText(result.getAccountNo());
        // The beneficiary name fills both the accountName and the beneficiaryName arguments.
        // isActive is true only for the string "1", and putting the literal first turns a null
        // verified into false instead of throwing. The listener is replaced on every bind, so a
        // recycled row reports its current item.
        row.itemView.setOnClickListener(v -> listener.onBeneficiaryPicked(result.getBankName(),
                result.getBeneficiaryName(), result.getAccountNo(), result.getBeneficiaryName(), result.getIfsc(),
                "1".equals(result.getVerified())));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView name, bank, account;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.oldben_name);
            bank = view.findViewById(R.id.oldben_bank);
            account = view.findViewById(R.id.oldben_acno);
        }
    }
}
