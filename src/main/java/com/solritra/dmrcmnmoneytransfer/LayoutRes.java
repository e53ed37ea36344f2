/*
 * Maps the layout ids that the money-transfer screens use to constants. Several constant names
 * differ from the resource they point at.
 */
package com.solritra.dmrcmnmoneytransfer;

/** The module's layouts. */
public final class LayoutRes {
    public static final int item_recycler_view = R.layout.item_recycler_view;
    /** The add-beneficiary form, its search dialog, result rows and OTP dialog are the PayScript screen's. */
    public static final int dmrcmnbp_addrecepients = R.layout.ps_addrecepients;
    /**
     * The dmrcmn_ name resolves to the plain oldbenlist layout, not to a prefixed one.
     */
    public static final int dmrcmn_oldbenlist = R.layout.oldbenlist;
    public static final int oldbeneficiary_list = R.layout.oldbeneficiary_list;
    public static final int dmrcmn_otp_custom_layout = R.layout.ps_otp_custom_layout;
    public static final int dmrcmn_biometric_dialog = R.layout.dmrcmn_biometric_dialog;
    /**
     * The report input, status row and report card constants keep the same names as their layouts.
     */
    public static final int dmrcmn_mtreportinput = R.layout.dmrcmn_mtreportinput;
    public static final int dmrcmn_report_status_row = R.layout.dmrcmn_report_status_row;
    public static final int dmrcmnbp_card_mtreport = R.layout.dmrcmnbp_card_mtreport;
    public static final int fragment_horizontal = R.layout.fragment_horizontal;
}
