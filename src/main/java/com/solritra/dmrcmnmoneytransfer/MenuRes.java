/*
 * Re-exports the report menu's id as a constant.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's menus. */
public final class MenuRes {
    public static final int menu_ntdmt_report = R.menu.menu_ntdmt_report;
}
