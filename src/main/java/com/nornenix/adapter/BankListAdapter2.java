/*
 * ArrayAdapter over BankInfo. Because no TextView id is passed, the layout's root must itself be a
 * TextView. Each row and ArrayAdapter's filter both use BankInfo.toString, which is the bank name.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.data.BankInfo;

import java.util.List;

/** The bank pick list: rows of the layout (a TextView) showing each name, filtered as the user types. */
public class BankListAdapter2 extends ArrayAdapter<BankInfo> {
    public BankListAdapter2(Context context, int layout, List<BankInfo> banks) {
        super(context, layout, banks);
    }
}
