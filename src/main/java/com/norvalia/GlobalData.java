package com.norvalia;

/** Values that a screen takes from its starting intent and its helpers read. */
public class GlobalData {
    /** The UPI screens' service type (SPTP), from the intent extra "SPTP". */
    public static String serviceType = "";
    /** The signed-in user's level and the retailer level; Registration sets them from the session. */
    public static int userType, retailerType;
}
