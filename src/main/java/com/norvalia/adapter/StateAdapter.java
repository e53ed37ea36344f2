/*
 * Shows StateItem rows in a spinner by writing each item's name into the given layout's desc view,
 * for both the closed view and the drop-down.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.UserSession.StateItem;

import java.util.List;

/** Spinner adapter over state rows; each row is the given layout with its name in TextView "desc". */
public class StateAdapter extends ArrayAdapter<StateItem> {

    private final int layout;

    @SuppressWarnings("unchecked")
    public StateAdapter(Context context, int layout, List<? extends StateItem> states) {
        // The cast lets a list of a StateItem subclass, such as SpinnerItem, be passed without
        // copying it.
        super(context, layout, (List<StateItem>) states);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one and inflates a new row only otherwise.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down uses the same layout and binding as the selected view.
        return getView(position, convertView, parent);
    }
}
