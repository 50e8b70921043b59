// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
// on Maven Central here. It has only the members the app calls, and logs instead of reporting.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Crash reporting entry point that writes to the log.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    /**
     * Returns the single instance.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the throwable as an error.
     */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }

    /**
     * Logs the key=value pair.
     */
    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
