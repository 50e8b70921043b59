package app.core.tracking;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import fr.brivoro.currency.CurrencyApplication;

/**
 * Tracking helper that forwards screen events to analytics.
 */
public class EventTracker {

    private EventTracker() {
    }

    /**
     * Tracks a menu action on a screen, without a value.
     */
    public static void trackEvent(ScreenName screen, SelectionSource source, MenuAction action) {
        trackEvent(screen.name(), source.name(), action.name(), null);
    }

    /**
     * Tracks an event named after the screen; the value is left out when null.
     */
    public static void trackEvent(String screen, String source, String action, String value) {
        Bundle params = new Bundle();
        params.putString("source", source);
        params.putString("action", action);
        if (value != null) {
            params.putString("value", value);
        }
        FirebaseAnalytics.getInstance(CurrencyApplication.instance).logEvent(screen, params);
    }
}
