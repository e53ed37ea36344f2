/*
 * Re-exports three colour resource ids as constants, so callers can reach them through this class.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's colour resources. */
public final class ColorRes {
    public static final int dialogErrorBackgroundColor = R.color.dialogErrorBackgroundColor;
    public static final int white = R.color.white;
    public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
}
