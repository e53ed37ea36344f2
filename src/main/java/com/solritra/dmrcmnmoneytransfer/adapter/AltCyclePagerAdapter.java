/*
 * Subclasses CyclePagerAdapter with no changes, so both class names produce the same pages.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;

/** The cycle pager's pages under the name ModuleSettings.useAltCycleAdapter picks. */
public class AltCyclePagerAdapter extends CyclePagerAdapter {
    public AltCyclePagerAdapter(Context context) {
        super(context);
    }
}
