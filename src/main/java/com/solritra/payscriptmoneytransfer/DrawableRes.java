/*
 * Republishes the error, information and success icons from R.drawable, one field per message
 * kind.
 */
package com.solritra.payscriptmoneytransfer;

/** The message icons of the PayScript screens. */
public final class DrawableRes {
    public static final int error = R.drawable.error;
    public static final int information = R.drawable.information;
    public static final int success = R.drawable.success;
}
