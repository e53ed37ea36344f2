package com.solritra.dmrcmnmoneytransfer;

/** The module's layouts. */
public final class LayoutRes {
    public static final int item_recycler_view = R.layout.item_recycler_view;
}
