/*
 * Always passes discounts as false, so schemes get the same row setup as member groups: each
 * ListItem's toString shown in the layout's desc TextView.
 */
package com.SolriLia.adapter;

import android.content.Context;

import com.norvalia.beans.ListItem;

import java.util.List;

/** PatternGroupAdapter for the membership schemes. */
public class SchemeAdapter extends PatternGroupAdapter {
    public SchemeAdapter(Context context, int layout, List<ListItem> items) {
        super(context, layout, items, false);
    }
}
