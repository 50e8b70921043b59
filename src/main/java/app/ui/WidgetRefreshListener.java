/*
 * Stateless singleton change listener, shared by the amount and decimal preferences, that calls
 * SettingsFragment.refreshCurrencyWidgets and returns true so the value is saved.
 */
package app.ui;

import androidx.preference.Preference;

// Refreshes the currency widgets when the preference changes.
public final class WidgetRefreshListener implements Preference.OnPreferenceChangeListener {

    public static final WidgetRefreshListener INSTANCE = new WidgetRefreshListener();

    private WidgetRefreshListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsFragment.refreshCurrencyWidgets(preference, obj);
        return true;
    }
}
