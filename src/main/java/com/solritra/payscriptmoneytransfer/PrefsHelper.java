/*
 * Maps the preference key names and the save call of the PayScript screens onto SenderPrefs, so
 * these screens read and write the same stored sender as SenderPrefs does. The key constants are
 * aliases of SenderPrefs' own keys, not keys of their own. saveSender passes its arguments
 * straight through to saveSenderDetails.
 */
package com.solritra.payscriptmoneytransfer;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.SenderPrefs;

/** The sender preferences (SenderPrefs) under the names the PayScript screens use. */
public class PrefsHelper extends SenderPrefs {
    public static final String CUSTOMER_NO = senderNoKey;
    public static final String CUSTOMER_MOBILE = senderMobNoKey;
    /** Nothing stores a session id: the calls that send it name the customer by mobile, like the rest of their flows. */
    public static final String KEY_SESSION_ID = senderMobNoKey;
    public static final String VERIFY_CHARGE = verifyChargeKey;
    public static final String IMPS_ENABLED = impsStatusKey;
    public static final String NEFT_ENABLED = neftStatusKey;
    public static final String LOCATION_REQUIRED = locationEnableKey;

    public PrefsHelper(Context context) {
        super(context);
    }

    /**
     * Keeps saveSenderDetails' parameter order one for one, so imps, neft and location must be
     * passed in exactly this order.
     */
    public void saveSender(int customerNo, String mobile, String name, String limit, String verifyCharge,
                           int imps, int neft, int location) {
        saveSenderDetails(customerNo, mobile, name, limit, verifyCharge, imps, neft, location);
    }
}
