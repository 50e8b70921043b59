/*
 * Stateless singleton change listener that passes each bottom-menu change to
 * SettingsFragment.logBottomMenuClick for tracking and returns true, so every new value is
 * accepted and saved.
 */
package app.ui;

import androidx.preference.Preference;

// Tracks changes of the bottom menu preference.
public final class BottomMenuClickListener implements Preference.OnPreferenceChangeListener {

    public static final BottomMenuClickListener INSTANCE = new BottomMenuClickListener();

    private BottomMenuClickListener() {
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsFragment.logBottomMenuClick(preference, obj);
        return true;
    }
}
