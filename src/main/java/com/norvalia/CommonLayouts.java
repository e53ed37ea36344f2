/*
 * Re-exports the shared message dialog's layout id from the generated R class.
 */
package com.norvalia;

/** The shared message dialog layout. */
public class CommonLayouts {
    public static final int toast_error_dialog = R.layout.toast_error_dialog;
}
