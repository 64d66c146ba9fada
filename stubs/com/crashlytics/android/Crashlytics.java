/*
 * Stand-in for the Crashlytics crash-reporting SDK (not served by Maven Central): it reports
 * nothing and only writes each logged exception to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
