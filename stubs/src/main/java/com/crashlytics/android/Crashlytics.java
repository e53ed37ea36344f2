// Stand-in for Crashlytics (crash reporting): logException writes the exception to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable error) {
        Log.e("Crashlytics", "logged exception", error);
    }
}
