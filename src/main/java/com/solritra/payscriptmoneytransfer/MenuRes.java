/*
 * Republishes R.menu.npp_add_menu for the PayScript send screen under this class.
 */
package com.solritra.payscriptmoneytransfer;

/** The menu of the PayScript send screen. */
public final class MenuRes {
    public static final int npp_add_menu = R.menu.npp_add_menu;
}
