/*
 * Re-exports the drawable ids of this package's R class. Each field is named exactly as its
 * resource, spelling included, so a field name always matches the resource it points to.
 */
package com.nornenix;

/** The AEPS screen's drawables. */
public final class Drawables {
    public static final int ic_dialog_error = R.drawable.ic_dialog_error;
    public static final int ic_dialog_info = R.drawable.ic_dialog_info;
    public static final int np_edittext_background = R.drawable.np_edittext_background;
    public static final int np_edittext_greenbackground = R.drawable.np_edittext_greenbackground;
    public static final int np_edittext_yellbackground = R.drawable.np_edittext_yellbackground;
    public static final int nperror = R.drawable.nperror;
    public static final int npsuccess = R.drawable.npsuccess;
    public static final int succes = R.drawable.succes;
}
