/*
 * Re-exports view ids from R in this same package, which is reached without an import, so screens
 * can find views through IdRes fields instead of R.id. Every field keeps its resource's name, case
 * and spelling, which means a view renamed in a layout must be renamed here too, or this class no
 * longer compiles.
 */
package com.nornenix;

/** The AEPS screen's view ids. */
public final class IdRes {
    public static final int bankList = R.id.bankList;
    public static final int buttonConfirm = R.id.buttonConfirm;
    public static final int buttonReset = R.id.buttonReset;
    public static final int buttoncustcap = R.id.buttoncustcap;
    public static final int chkAgentConsent = R.id.chkAgentConsent;
    public static final int chkCustomerConsent = R.id.chkCustomerConsent;
    public static final int desc = R.id.desc;
    public static final int fivehundred = R.id.fivehundred;
    public static final int hundred = R.id.hundred;
    public static final int llbank = R.id.llbank;
    public static final int lltvamtref1 = R.id.lltvamtref1;
    public static final int lltvamtref2 = R.id.lltvamtref2;
    public static final int npaepsaddmoney_btn = R.id.npaepsaddmoney_btn;
    public static final int npet_mobile = R.id.npet_mobile;
    public static final int npet_uid = R.id.npet_uid;
    public static final int npet_walletamount = R.id.npet_walletamount;
    public static final int npet_walletmobile = R.id.npet_walletmobile;
    public static final int npserviceOption = R.id.npserviceOption;
    public static final int sp_np_kyc_type = R.id.sp_np_kyc_type;
    public static final int sp_trntype = R.id.sp_trntype;
    public static final int thousand = R.id.thousand;
    public static final int trbankdetails = R.id.trbankdetails;
    public static final int txnaction = R.id.txnaction;
    public static final int txnbank = R.id.txnbank;
    public static final int txt_edtagentconst = R.id.txt_edtagentconst;
    public static final int txt_fivethousand = R.id.txt_fivethousand;
    public static final int txt_threethousand = R.id.txt_threethousand;
    public static final int txt_twothousand = R.id.txt_twothousand;
}
