// Stand-in for the app's tracking helper, which the minified code calls under this class name in
// the Play services ads package (com.google.android.gms:play-services-ads, not served on Maven
// Central here). It has only the members the app calls; events go to FirebaseAnalytics.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import app.core.tracking.MenuAction;
import app.core.tracking.ScreenName;
import app.core.tracking.SelectionSource;
import com.google.firebase.analytics.FirebaseAnalytics;
import fr.brivoro.currency.CurrencyApplication;

/**
 * Tracking helper that forwards screen events to analytics.
 */
public class zzabu {

    private zzabu() {
    }

    /**
     * Tracks a menu action on a screen, without a value.
     */
    public static void e(ScreenName screen, SelectionSource source, MenuAction action) {
        f(screen.name(), source.name(), action.name(), null);
    }

    /**
     * Tracks an event named after the screen; the value is left out when null.
     */
    public static void f(String screen, String source, String action, String value) {
        Bundle params = new Bundle();
        params.putString("source", source);
        params.putString("action", action);
        if (value != null) {
            params.putString("value", value);
        }
        FirebaseAnalytics.getInstance(CurrencyApplication.instance).logEvent(screen, params);
    }
}
