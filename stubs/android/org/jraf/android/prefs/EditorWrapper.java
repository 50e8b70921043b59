// Stand-in for the jraf prefs library (org.jraf:prefs), which is not served on Maven Central here.
// It has only the members the app calls.
package org.jraf.android.prefs;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences.Editor that delegates every call to a wrapped editor and returns itself, so
 * subclasses can chain their typed put methods.
 */
public class EditorWrapper implements SharedPreferences.Editor {

    private final SharedPreferences.Editor wrapped;

    /**
     * Wraps the given editor.
     */
    public EditorWrapper(SharedPreferences.Editor wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        wrapped.putString(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        wrapped.putStringSet(key, values);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        wrapped.putInt(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        wrapped.putLong(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        wrapped.putFloat(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        wrapped.putBoolean(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        wrapped.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        wrapped.clear();
        return this;
    }

    /**
     * Commits through the wrapped editor and returns its result.
     */
    @Override
    public boolean commit() {
        return wrapped.commit();
    }

    @Override
    public void apply() {
        wrapped.apply();
    }
}
