/*
 * Plain ArrayAdapter of strings: the caller picks the row layout and the TextView inside it that
 * shows each string, and the spinner offers the list given.
 */
package com.SolriLia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner adapter over the report's status names, each shown in the row layout's TextView. */
public class StatusSpinnerAdapter extends ArrayAdapter<String> {
    public StatusSpinnerAdapter(Context context, int layout, int textViewId, List<String> options) {
        super(context, layout, textViewId, options);
    }
}
