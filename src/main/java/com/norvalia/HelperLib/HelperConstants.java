/*
 * Gives the state table's name to the PayScript screen's queries.
 */
package com.norvalia.HelperLib;

/** DatabaseHelper's state table, under the name the PayScript screen uses. */
public class HelperConstants {
    public static final String STATE_LIST = DatabaseHelper.stateTable;
}
