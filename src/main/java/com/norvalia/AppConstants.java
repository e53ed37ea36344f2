/*
 * Static values that the money-transfer screens read and write in common; serviceProviderType
 * starts empty until it is assigned.
 */
package com.norvalia;

/** Values the money-transfer screens share. */
public class AppConstants {
    /**
     * The DMR service provider type (SPTP) that every DMR request carries, from the "dmr.sptp"
     * setting. "2" adds the bank gateway choice and OTPs on transfers.
     */
    public static String serviceProviderType = "";
    /** Request code under which the send screen starts the add-recipient screen. */
    public static final int addRecipientRequestCode = 101;
    /**
     * Both aliases hold the same value, 101, so a result checked under any of the three names
     * matches.
     */
    public static final int REQUEST_ADD_RECIPIENT = addRecipientRequestCode;
    public static final int ADD_RECIPIENT_REQUEST = addRecipientRequestCode;
}
