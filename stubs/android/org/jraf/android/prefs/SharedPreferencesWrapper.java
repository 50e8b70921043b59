// Stand-in for the jraf prefs library (org.jraf:prefs), which is not served on Maven Central here.
// It has only the members the app calls.
package org.jraf.android.prefs;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences that delegates every call to a wrapped instance.
 */
public class SharedPreferencesWrapper implements SharedPreferences {

    private final SharedPreferences wrapped;

    /**
     * Wraps the given preferences.
     */
    public SharedPreferencesWrapper(SharedPreferences wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Map<String, ?> getAll() {
        return wrapped.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return wrapped.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return wrapped.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return wrapped.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return wrapped.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return wrapped.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return wrapped.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return wrapped.contains(key);
    }

    /**
     * Returns the wrapped preferences' editor.
     */
    @Override
    public SharedPreferences.Editor edit() {
        return wrapped.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        wrapped.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        wrapped.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
