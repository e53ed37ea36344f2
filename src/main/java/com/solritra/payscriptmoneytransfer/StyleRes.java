/*
 * Republishes R.style.DialogSlideAnim for the PayScript dialogs under this class.
 */
package com.solritra.payscriptmoneytransfer;

/** The styles of the PayScript screens. */
public final class StyleRes {
    public static final int DialogSlideAnim = R.style.DialogSlideAnim;
}
