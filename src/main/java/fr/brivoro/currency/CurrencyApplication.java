/*
 * At process start it stores the application and its context in static fields for code that has no
 * context. It then loads the currency data from the raw resource and compares the stored version
 * with the installed version code to pick one sync job. Last, it stores the installed version.
 */
package fr.brivoro.currency;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.model.PreferencesConstants;
import fr.brivoro.currency.model.PreferencesPrefs;
import fr.brivoro.currency.rest.jobs.QuoteUpdateJob;
import fr.brivoro.currency.rest.jobs.UpdateIconJob;

import app.core.data.CurrencyDataLoader;

/**
 * Loads the currency data and schedules the sync the stored version calls for.
 */
public class CurrencyApplication extends Application implements Configuration.Provider {

    public static CurrencyApplication instance;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        CurrencyDataLoader.loadCurrencies(R.raw.currencies, true);

        PreferencesPrefs prefs = PreferencesPrefs.get(this);
        Integer version = prefs.getVersion();
        int versionCode = getVersionCode();
        // The branches exclude each other: an upgraded install schedules only the icon update on
        // that start, even with auto-update on.
        if (PreferencesConstants.DEFAULT_VERSION.equals(version)) {
            // First run
            QuoteUpdateJob.scheduleQuoteUpdate(true);
        } else if (version < versionCode) {
            // Resource ids change between builds
            UpdateIconJob.scheduleIconUpdate();
        } else if (prefs.isAutoUpdate()) {
            QuoteUpdateJob.scheduleQuoteUpdate(false);
        }
        // This is written after the check, so the next start sees this build's version and takes
        // the auto-update branch.
        prefs.putVersion(versionCode);
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
