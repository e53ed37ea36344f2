/*
 * ArrayAdapter over ListItem rows, where each row's text is the item's toString placed in the
 * R.id.desc TextView of the layout given.
 */
package com.SolriLia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.SolriLia.R;
import com.norvalia.beans.ListItem;

import java.util.List;

/**
 * Spinner adapter over Registration's discount patterns (discounts true) or member groups; each row
 * shows the item's name in the layout's TextView "desc".
 */
public class PatternGroupAdapter extends ArrayAdapter<ListItem> {
    public PatternGroupAdapter(Context context, int layout, List<ListItem> items, boolean discounts) {
        // The TextView id is fixed at desc, so any layout passed in must contain a TextView with
        // that id.
        super(context, layout, R.id.desc, items);
    }
}
