/*
 * RecyclerView adapter that shows each BankItem's name in its own row, inflating np_listview_raw
 * for every holder the view asks for. It keeps the list it is given, not a copy, so the owner must
 * notify the adapter after changing that list.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;
import com.nornenix.data.BankItem;

import java.util.List;

/** The agent's registered bank accounts, one name per row. */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.Row> {
    private final Context context;
    private final List<BankItem> banks;

    public BankListAdapter(Context context, List<BankItem> banks) {
        this.context = context;
        this.banks = banks;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires np_listview_raw's root view to be a TextView; attachToRoot is false
        // because RecyclerView adds the row itself.
        return new Row((TextView) LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        // Holders are reused for other positions, so the text is set on every bind rather than
        // once at creation.
        row.name.setText(banks.get(position).getName());
    }

    @Override
    public int getItemCount() { return banks.size(); }

    /**
     * Row keeps the TextView it was built around, so binding needs no view lookup.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView name;

        Row(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
