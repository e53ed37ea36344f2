package com.norvalia;

/** Constants the screens share. */
public class AppConstants {
    /** Request code of the add-beneficiary screens, started for a result. */
    public static final int REQUEST_ADD_RECIPIENT = 101;
}
