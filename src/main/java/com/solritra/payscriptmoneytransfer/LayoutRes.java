/*
 * Republishes the PayScript layouts from R.layout under the same names, so screens and adapters
 * can take them from this class. Each field holds the value R.layout has for that name. A layout
 * added here must also exist under the same name in R.layout, or this class stops compiling.
 */
package com.solritra.payscriptmoneytransfer;

/** The layouts of the PayScript screens. */
public final class LayoutRes {
    public static final int listview_raw = R.layout.listview_raw;
    public static final int oldbeneficiary_list = R.layout.oldbeneficiary_list;
    public static final int oldbenlist = R.layout.oldbenlist;
    public static final int ps_addrecepients = R.layout.ps_addrecepients;
    public static final int ps_db_otp_custom_layout = R.layout.ps_db_otp_custom_layout;
    public static final int ps_item_recycler_view = R.layout.ps_item_recycler_view;
    public static final int ps_mt_sendmoney = R.layout.ps_mt_sendmoney;
    public static final int ps_otp_custom_layout = R.layout.ps_otp_custom_layout;
    public static final int ps_registration_custom_layout = R.layout.ps_registration_custom_layout;
    public static final int ps_send_detail_custom_view = R.layout.ps_send_detail_custom_view;
}
