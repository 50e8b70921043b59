/*
 * Holds listeners that screens add and remove, and on refresh posts each listener's onComplete to
 * the main thread, so a refresh may be started from any thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.listener.ActionListener;

/**
 * Tells the open screens, on the main thread, that the stored currencies changed.
 */
public class CurrencyRefresher {

    /**
     * Copy-on-write, so a register or unregister during a refresh loop does not disturb the
     * listeners being iterated.
     */
    public static final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(ActionListener listener) {
        listeners.add(listener);
    }

    public static void unregister(ActionListener listener) {
        listeners.remove(listener);
    }

    public static void refresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        for (ActionListener listener : listeners) {
            handler.post(listener::onComplete);
        }
    }
}
