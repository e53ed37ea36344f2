/*
 * Re-exports the layout ids of this package's R class under their own names.
 */
package com.nornenix;

/** The AEPS screen's layouts. */
public final class LayoutRes {
    public static final int np_aeconstdialog = R.layout.np_aeconstdialog;
    public static final int np_aeps = R.layout.np_aeps;
    public static final int np_listview_raw = R.layout.np_listview_raw;
    public static final int npprogress_dialog = R.layout.npprogress_dialog;
}
