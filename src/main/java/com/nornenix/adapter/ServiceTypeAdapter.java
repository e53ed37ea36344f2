/*
 * ArrayAdapter of strings for spinners; the caller names the row layout and the TextView inside
 * it.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** A spinner of plain choices, each shown in the layout's TextView of the given id. */
public class ServiceTypeAdapter extends ArrayAdapter<String> {
    public ServiceTypeAdapter(Context context, int layout, int textViewId, List<String> items) {
        super(context, layout, textViewId, items);
    }
}
