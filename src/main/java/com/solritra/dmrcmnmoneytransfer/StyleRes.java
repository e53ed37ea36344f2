/*
 * Re-exports the slide-animation dialog style id as a constant.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's styles. */
public final class StyleRes {
    public static final int DialogSlideAnim = R.style.DialogSlideAnim;
}
