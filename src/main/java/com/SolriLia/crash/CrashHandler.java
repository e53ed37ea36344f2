/*
 * Uncaught-exception handler that records the throwable with Crashlytics and then passes it on to
 * the default handler that was in place before this one.
 */
package com.SolriLia.crash;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Reports an uncaught exception to the crash log, then lets the handler it replaced end the app. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read when this object is built, so it captures the default handler in place at that moment,
     * before this handler is installed.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Crashlytics.logException(error);
        // When there was no earlier default handler, the exception is only logged here.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
