// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served on
// Maven Central here. It has only the members the app calls, and logs events instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics entry point that writes each event to the log.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * Returns the single instance; the context is not used.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs the event name followed by the bundle's key=value pairs.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        StringBuilder message = new StringBuilder(String.valueOf(name));
        if (params != null) {
            for (String key : params.keySet()) {
                message.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, message.toString());
    }
}
