/*
 * Re-exports the info-dialog icon's drawable id as a constant.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's drawables. */
public final class DrawableRes {
    public static final int ic_dialog_info = R.drawable.ic_dialog_info;
}
