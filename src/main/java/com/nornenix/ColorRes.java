/*
 * Re-exports the colour ids of this package's R class, field for field, under the resources' own
 * names.
 */
package com.nornenix;

/** The AEPS screen's colours. */
public final class ColorRes {
    public static final int dialogErrorBackgroundColor = R.color.dialogErrorBackgroundColor;
    public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
    public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;
    public static final int white = R.color.white;
}
