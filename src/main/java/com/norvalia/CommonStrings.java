/*
 * Re-exports the shared error message string id from the generated R class.
 */
package com.norvalia;

/** Shared message strings. */
public class CommonStrings {
    public static final int error_occured = R.string.error_occured;
}
