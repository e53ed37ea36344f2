/*
 * Re-exports this package's style id for the AEPS dialogs' animation.
 */
package com.nornenix;

/** The AEPS screen's styles. */
public final class Styles {
    public static final int NPDialogAnimation = R.style.NPDialogAnimation;
}
