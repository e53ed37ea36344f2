/*
 * Passes its arguments to StateAdapter unchanged, so each row shows its item's name in the
 * layout's desc text view.
 */
package com.norvalia.adapter;

import android.content.Context;

import com.norvalia.UserSession.StateItem;

import java.util.List;

/** StateAdapter under the name Registration uses for its state, district, taluka and city spinners. */
public class SpinnerItemAdapter extends StateAdapter {
    public SpinnerItemAdapter(Context context, int layout, List<? extends StateItem> items) {
        super(context, layout, items);
    }
}
