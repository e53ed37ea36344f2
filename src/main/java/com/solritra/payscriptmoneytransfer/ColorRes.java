/*
 * Republishes four google_* colour values from R.color, so the PayScript screens read their
 * colours from one class.
 */
package com.solritra.payscriptmoneytransfer;

/** The colours of the PayScript screens. */
public final class ColorRes {
    public static final int google_blue = R.color.google_blue;
    public static final int google_green = R.color.google_green;
    public static final int google_red = R.color.google_red;
    public static final int google_yellow = R.color.google_yellow;
}
