/*
 * Runs a subclass's work on a background thread, catching any exception, logging it and reporting
 * it to Crashlytics, then returning it as the task's result. On the UI thread afterwards, it shows
 * or hides a last-sync row. onPostExecute casts this to LastSyncTask, so it works only when the
 * running subclass is that type.
 */
package app.core;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.brivoro.currency.pro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.brivoro.currency.CurrencyApplication;

import app.sync.LastSyncTask;

import org.apache.commons.lang3.StringUtils;

public abstract class LoggingAsyncTask extends AsyncTask<Object, Void, Object> {

    public abstract void runInBackground(Object params);

    @Override
    public Object doInBackground(Object... params) {
        Exception error = null;

        try {
            // Only the first argument reaches the subclass; calling execute() with no arguments
            // passes null.
            this.runInBackground(params.length == 0 ? null : params[0]);
        } catch (Exception e) {
            error = e;
            Log.e(LoggingAsyncTask.class.getName(), e.getMessage(), e);

            FirebaseCrashlytics.getInstance().recordException(error);
        }

        // The result is null on success and the caught exception otherwise; onPostExecute does not
        // read it.
        return error;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!isCancelled()) {
            // Shows the last sync date, or hides its row when there is none
            LastSyncTask task = (LastSyncTask) this;
            // If either view is no longer reachable through its reference, the row is left as it
            // was.
            if (task.lastSyncLayout.get() != null && task.lastSyncText.get() != null) {
                if (StringUtils.isEmpty(task.lastSync)) {
                    task.lastSyncLayout.get().setVisibility(View.GONE);
                } else {
                    task.lastSyncLayout.get().setVisibility(View.VISIBLE);
                    task.lastSyncText.get()
                            .setText(CurrencyApplication.context.getResources()
                            .getString(R.string.home_drawer_last_sync, task.lastSync));
                }
            }
        }
    }
}
