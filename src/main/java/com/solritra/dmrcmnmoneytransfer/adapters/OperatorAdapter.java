/*
 * Spinner adapter that shows each Operator's name in a TextView from the given layout, for both
 * the closed spinner and its dropdown. The super constructor gets no list, so the count and items
 * come from the items field through the getCount and getItem overrides.
 */
package com.solritra.dmrcmnmoneytransfer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solritra.dmrcmnmoneytransfer.IdRes;
import com.solritra.dmrcmnmoneytransfer.models.Operator;

import java.util.ArrayList;

public class OperatorAdapter extends ArrayAdapter<Operator> {
    private Activity activity;
    ArrayList<Operator> items = null;
    int layoutId;

    static class ViewHolder {
        TextView operatorView;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it change what the spinner
     * reports.
     */
    public OperatorAdapter(Activity act, int layoutResourceId, ArrayList<Operator> items) {
        super(act, layoutResourceId);
        this.activity = act;
        this.items = items;
        layoutId = layoutResourceId;
    }

    /**
     * Inflates a new view on every call, ignoring convertView, and fills spinnerOperator with the
     * name of the operator at position.
     */
    public View bindView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        convertView = inflater.inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.operatorView = (TextView) convertView.findViewById(IdRes.spinnerOperator);
        Operator operSelect = items.get(position);
        holder.operatorView.setText(operSelect.getOperatorName());
        return convertView;
    }

    @Override
    public Operator getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // Throws if the adapter was built with a null list.
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
