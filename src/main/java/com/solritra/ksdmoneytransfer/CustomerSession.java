/*
 * Renames PrefsHelper's flag keys and its save method for the KSD screens; PrefsHelper does all
 * the storing.
 */
package com.solritra.ksdmoneytransfer;

import android.content.Context;

import com.solritra.payscriptmoneytransfer.PrefsHelper;

/** The sender preferences (PrefsHelper, SenderPrefs) under the names the KSD screens use. */
public class CustomerSession extends PrefsHelper {
    /**
     * These are aliases of the parent's keys, so a value saved under either name is the same
     * entry.
     */
    public static final String IMPS = IMPS_ENABLED;
    public static final String NEFT = NEFT_ENABLED;
    public static final String LOCATION = LOCATION_REQUIRED;

    public CustomerSession(Context context) {
        super(context);
    }

    public void saveCustomer(int customerNo, String mobile, String name, String limit, String verifyCharge,
                             int imps, int neft, int location) {
        // Passes the arguments straight through, in the same order.
        saveSenderDetails(customerNo, mobile, name, limit, verifyCharge, imps, neft, location);
    }
}
