package app.sync;

import android.view.View;
import android.widget.TextView;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

import app.core.LoggingAsyncTask;

/**
 * Reads the last sync time; LoggingAsyncTask then shows it in the row, or hides the row.
 */
public class LastSyncTask extends LoggingAsyncTask {

    public WeakReference<View> lastSyncLayout;

    public WeakReference<TextView> lastSyncText;

    /**
     * The last sync time formatted for the locale, or null when none is stored.
     */
    public String lastSync;

    public LastSyncTask(View layout, TextView text) {
        lastSyncLayout = new WeakReference<>(layout);
        lastSyncText = new WeakReference<>(text);
    }

    @Override
    public void runInBackground(Object params) {
        Long time = PreferencesPrefs.get(CurrencyApplication.context).getLastSync();
        lastSync = time == null ? null
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }
}
