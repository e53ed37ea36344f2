/*
 * Re-exports the shared error icon's drawable id from the generated R class.
 */
package com.norvalia;

/** Shared message icons. */
public class CommonDrawables {
    public static final int error = R.drawable.error;
}
