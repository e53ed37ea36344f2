/*
 * Gives the state table's name to the KSD screen's queries.
 */
package com.norvalia.HelperLib;

/** DatabaseHelper's state table, under the name the KSD screen uses. */
public class DbTables {
    public static final String STATE_TABLE = DatabaseHelper.stateTable;
}
