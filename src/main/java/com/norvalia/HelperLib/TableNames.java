/*
 * Gives the bank list table's name to the PayScript screens.
 */
package com.norvalia.HelperLib;

/** DatabaseHelper's bank table, under the name the PayScript screens use. */
public class TableNames {
    public static final String BANKS_TABLE = DatabaseHelper.bankListTable;
}
