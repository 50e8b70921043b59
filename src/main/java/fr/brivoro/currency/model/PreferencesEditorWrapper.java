/*
 * Each method writes or removes a single key on the wrapped editor and returns this, so several
 * puts can be chained before the editor is applied or committed. Removing a key makes
 * PreferencesPrefs return the matching PreferencesConstants default. The key strings are the whole
 * link to the stored values, so a changed key loses what was saved under the old one.
 */
package fr.brivoro.currency.model;

import android.content.SharedPreferences;

import org.jraf.android.prefs.EditorWrapper;

/**
 * Editor with one typed put per key of PreferencesPrefs, under the key its getter reads. A null
 * value removes the key.
 */
public class PreferencesEditorWrapper extends EditorWrapper {

    public PreferencesEditorWrapper(SharedPreferences.Editor wrapped) {
        super(wrapped);
    }

    /**
     * Removal brings back the default true.
     */
    public PreferencesEditorWrapper putAutoUpdate(Boolean value) {
        if (value == null) {
            remove("auto_update");
        } else {
            putBoolean("auto_update", value);
        }
        return this;
    }

    /**
     * Removal brings back the default null, read as no sync yet.
     */
    public PreferencesEditorWrapper putLastSync(Long value) {
        if (value == null) {
            remove("PREF_LASTSYNC");
        } else {
            putLong("PREF_LASTSYNC", value);
        }
        return this;
    }

    /**
     * convertAmounts reads this to pick the source side; removal makes the left side the source.
     */
    public PreferencesEditorWrapper putLeftLastModifiedAmount(Boolean value) {
        if (value == null) {
            remove("left_last_modified_amount");
        } else {
            putBoolean("left_last_modified_amount", value);
        }
        return this;
    }

    /**
     * Removal falls back to USD on the left; putCurrencyRight falls back to EUR.
     */
    public PreferencesEditorWrapper putCurrencyLeft(String value) {
        if (value == null) {
            remove("selected_left_currency");
        } else {
            putString("selected_left_currency", value);
        }
        return this;
    }

    public PreferencesEditorWrapper putDarkTheme(String value) {
        if (value == null) {
            remove("dark_theme");
        } else {
            putString("dark_theme", value);
        }
        return this;
    }

    public PreferencesEditorWrapper putCurrencyRight(String value) {
        if (value == null) {
            remove("selected_right_currency");
        } else {
            putString("selected_right_currency", value);
        }
        return this;
    }

    /**
     * Amounts should be in amountFormat's form; HomeFragment parses them back with it, and a value
     * it cannot parse leaves both amounts unchanged.
     */
    public PreferencesEditorWrapper putAmountLeft(String value) {
        if (value == null) {
            remove("selected_left_amount");
        } else {
            putString("selected_left_amount", value);
        }
        return this;
    }

    public PreferencesEditorWrapper putAmountRight(String value) {
        if (value == null) {
            remove("selected_right_amount");
        } else {
            putString("selected_right_amount", value);
        }
        return this;
    }

    public PreferencesEditorWrapper putWidgetAmount(String value) {
        if (value == null) {
            remove("currency_default_amount");
        } else {
            putString("currency_default_amount", value);
        }
        return this;
    }

    /**
     * Removal falls back to USD.
     */
    public PreferencesEditorWrapper putWidgetCurrency(String value) {
        if (value == null) {
            remove("widget_currency");
        } else {
            putString("widget_currency", value);
        }
        return this;
    }

    /**
     * Stored as a string, not an int.
     */
    public PreferencesEditorWrapper putDecimalNumber(String value) {
        if (value == null) {
            remove("decimal_number");
        } else {
            putString("decimal_number", value);
        }
        return this;
    }

    /**
     * Removal falls back to 0.
     */
    public PreferencesEditorWrapper putLastInterstitial(Long value) {
        if (value == null) {
            remove("last_inter");
        } else {
            putLong("last_inter", value);
        }
        return this;
    }

    /**
     * Removal brings back 0, the value that marks a first run.
     */
    public PreferencesEditorWrapper putVersion(Integer value) {
        if (value == null) {
            remove("version");
        } else {
            putInt("version", value);
        }
        return this;
    }

    /**
     * The stored key is spelled differently from the method, and both reader and writer must keep
     * this exact key.
     */
    public PreferencesEditorWrapper putClearAmountCurreny(Boolean value) {
        if (value == null) {
            remove("clear_currency_amount");
        } else {
            putBoolean("clear_currency_amount", value);
        }
        return this;
    }

    public PreferencesEditorWrapper putUseBottomMenu(Boolean value) {
        if (value == null) {
            remove("use_bottom_menu");
        } else {
            putBoolean("use_bottom_menu", value);
        }
        return this;
    }
}
