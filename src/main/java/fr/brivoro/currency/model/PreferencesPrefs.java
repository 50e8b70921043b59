/*
 * Gives typed access to the app's "settings" SharedPreferences file, shared through one lazily
 * created instance. Each setting has the same group of methods. A put method (and its set alias)
 * opens a fresh editor from edit(), writes one key through PreferencesEditorWrapper and applies
 * it. The contains and remove methods work on the raw key. A getter returns a default when the key
 * is absent and the stored value otherwise. Because every put applies on its own, several chained
 * puts make several separate writes; batching needs edit() directly with one apply at the end.
 */
package fr.brivoro.currency.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.jraf.android.prefs.SharedPreferencesWrapper;

/**
 * Extending the wrapper keeps plain SharedPreferences reads such as contains, getString and
 * getLong usable next to the typed accessors below.
 */
public class PreferencesPrefs extends SharedPreferencesWrapper {

    /**
     * Stays null until get first runs; it is public and not final, so any code can read or replace
     * the cached instance.
     */
    public static PreferencesPrefs sInstance;

    // Constructors ////////////////////////////////////////////////////////////

    public static PreferencesPrefs get(Context context) {
        // The Context is used only when no instance exists yet; later calls return the cached one
        // whatever context they pass.
        if (sInstance == null) {
            final SharedPreferences wrapped = getWrapped(context);
            sInstance = new PreferencesPrefs(wrapped);
        }
        return sInstance;
    }

    /**
     * Being public, this builds an instance over any SharedPreferences, separate from the one get
     * caches.
     */
    public PreferencesPrefs(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public static SharedPreferences getWrapped(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can use the file; every instance from
        // get reads and writes this one file.
        return context.getSharedPreferences("settings", 0);
    }

    /**
     * Lint flags edit() calls whose editor is never committed; here the editor is handed back, so
     * the caller must call apply or commit or the changes are lost.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public PreferencesEditorWrapper edit() {

        // Each call wraps a new platform editor, so edits made on one returned wrapper are held
        // until apply or commit on that same wrapper.
        return new PreferencesEditorWrapper(super.edit());
    }

    // KEY_AUTO_UPDATE ////////////////////////////////////////////////////

    public PreferencesPrefs putAutoUpdate(Boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        edit().putAutoUpdate(value)
                .apply();
        return this;
    }

    /**
     * Only an alias for putAutoUpdate, so both names lead to the same write.
     */
    public PreferencesPrefs setAutoUpdate(Boolean value) {
        return putAutoUpdate(value);
    }

    public boolean containsAutoUpdate() {
        return contains("auto_update");
    }

    public PreferencesPrefs removeAutoUpdate() {
        // After removal the getter falls back to DEFAULT_AUTO_UPDATE, which is not the same as
        // having stored false.
        edit().remove("auto_update")
                .apply();
        return this;
    }

    public Boolean isAutoUpdate() {
        // This contains check is what lets a missing key return DEFAULT_AUTO_UPDATE; the false
        // below is never the fallback result, and a non-boolean stored value makes getBoolean
        // throw ClassCastException instead.
        if (!contains("auto_update")) {
            return PreferencesConstants.DEFAULT_AUTO_UPDATE;
        }
        return getBoolean("auto_update", false);
    }

    public Boolean getAutoUpdate() {
        return isAutoUpdate();
    }

    // KEY_LAST_SYNC ////////////////////////////////////////////////////

    public PreferencesPrefs putLastSync(Long value) {
        // The editor wrapper must write this setting under "PREF_LASTSYNC", the key read below, or
        // a value put here never comes back from getLastSync.
        edit().putLastSync(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setLastSync(Long value) {
        return putLastSync(value);
    }

    public boolean containsLastSync() {
        return contains("PREF_LASTSYNC");
    }

    public PreferencesPrefs removeLastSync() {
        edit().remove("PREF_LASTSYNC")
                .apply();
        return this;
    }

    public Long getLastSync() {
        // A missing key yields DEFAULT_LAST_SYNC, while a stored 0 is returned as 0 and not
        // replaced by the default.
        if (!contains("PREF_LASTSYNC")) {
            return PreferencesConstants.DEFAULT_LAST_SYNC;
        }
        return getLong("PREF_LASTSYNC", 0L);
    }

    // KEY_LEFT_LAST_MODIFIED_AMOUNT ////////////////////////////////////////////////////

    public PreferencesPrefs putLeftLastModifiedAmount(Boolean value) {
        edit().putLeftLastModifiedAmount(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setLeftLastModifiedAmount(Boolean value) {
        return putLeftLastModifiedAmount(value);
    }

    public boolean containsLeftLastModifiedAmount() {
        return contains("left_last_modified_amount");
    }

    public PreferencesPrefs removeLeftLastModifiedAmount() {
        edit().remove("left_last_modified_amount")
                .apply();
        return this;
    }

    public Boolean isLeftLastModifiedAmount() {
        // The pattern is the same as for auto update: an absent key gives
        // DEFAULT_LEFT_LAST_MODIFIED_AMOUNT, and a present key gives the stored boolean.
        if (!contains("left_last_modified_amount")) {
            return PreferencesConstants.DEFAULT_LEFT_LAST_MODIFIED_AMOUNT;
        }
        return getBoolean("left_last_modified_amount", false);
    }

    public Boolean getLeftLastModifiedAmount() {
        return isLeftLastModifiedAmount();
    }

    // KEY_CURRENCY_LEFT ////////////////////////////////////////////////////

    public PreferencesPrefs putCurrencyLeft(String value) {
        // The value is stored under "selected_left_currency", a key that does not match the method
        // name, and the read in getCurrencyLeft relies on that key.
        edit().putCurrencyLeft(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setCurrencyLeft(String value) {
        return putCurrencyLeft(value);
    }

    public boolean containsCurrencyLeft() {
        return contains("selected_left_currency");
    }

    public PreferencesPrefs removeCurrencyLeft() {
        edit().remove("selected_left_currency")
                .apply();
        return this;
    }

    public String getCurrencyLeft() {
        // An absent key gives DEFAULT_CURRENCY_LEFT; the null passed to getString is not the
        // fallback here because contains was checked first.
        if (!contains("selected_left_currency")) {
            return PreferencesConstants.DEFAULT_CURRENCY_LEFT;
        }
        return getString("selected_left_currency", null);
    }

    // KEY_DARK_THEME ////////////////////////////////////////////////////

    public PreferencesPrefs putDarkTheme(String value) {
        edit().putDarkTheme(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setDarkTheme(String value) {
        return putDarkTheme(value);
    }

    public boolean containsDarkTheme() {
        return contains("dark_theme");
    }

    public PreferencesPrefs removeDarkTheme() {
        edit().remove("dark_theme")
                .apply();
        return this;
    }

    public String getDarkTheme() {
        // The theme is kept as a string, and with nothing stored the result is the literal "1",
        // written here rather than taken from PreferencesConstants.
        if (!contains("dark_theme")) {
            return "1";
        }
        return getString("dark_theme", null);
    }

    // KEY_CURRENCY_RIGHT ////////////////////////////////////////////////////

    public PreferencesPrefs putCurrencyRight(String value) {
        edit().putCurrencyRight(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setCurrencyRight(String value) {
        return putCurrencyRight(value);
    }

    public boolean containsCurrencyRight() {
        return contains("selected_right_currency");
    }

    public PreferencesPrefs removeCurrencyRight() {
        edit().remove("selected_right_currency")
                .apply();
        return this;
    }

    public String getCurrencyRight() {
        // This mirrors the left currency, with DEFAULT_CURRENCY_RIGHT as the result when
        // "selected_right_currency" is missing.
        if (!contains("selected_right_currency")) {
            return PreferencesConstants.DEFAULT_CURRENCY_RIGHT;
        }
        return getString("selected_right_currency", null);
    }

    // KEY_AMOUNT_LEFT ////////////////////////////////////////////////////

    public PreferencesPrefs putAmountLeft(String value) {
        edit().putAmountLeft(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setAmountLeft(String value) {
        return putAmountLeft(value);
    }

    public boolean containsAmountLeft() {
        return contains("selected_left_amount");
    }

    public PreferencesPrefs removeAmountLeft() {
        edit().remove("selected_left_amount")
                .apply();
        return this;
    }

    public String getAmountLeft() {
        // Amounts are kept as strings, so the default "1" is text, and any parsing to a number is
        // left to the caller.
        if (!contains("selected_left_amount")) {
            return "1";
        }
        return getString("selected_left_amount", null);
    }

    // KEY_AMOUNT_RIGHT ////////////////////////////////////////////////////

    public PreferencesPrefs putAmountRight(String value) {
        edit().putAmountRight(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setAmountRight(String value) {
        return putAmountRight(value);
    }

    public boolean containsAmountRight() {
        return contains("selected_right_amount");
    }

    public PreferencesPrefs removeAmountRight() {
        edit().remove("selected_right_amount")
                .apply();
        return this;
    }

    public String getAmountRight() {
        // This mirrors getAmountLeft: an absent key also gives "1".
        if (!contains("selected_right_amount")) {
            return "1";
        }
        return getString("selected_right_amount", null);
    }

    // KEY_WIDGET_AMOUNT ////////////////////////////////////////////////////

    public PreferencesPrefs putWidgetAmount(String value) {
        edit().putWidgetAmount(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setWidgetAmount(String value) {
        return putWidgetAmount(value);
    }

    public boolean containsWidgetAmount() {
        // Despite the method name the key is "currency_default_amount"; renaming either side alone
        // would stop earlier saved values from being read.
        return contains("currency_default_amount");
    }

    public PreferencesPrefs removeWidgetAmount() {
        edit().remove("currency_default_amount")
                .apply();
        return this;
    }

    public String getWidgetAmount() {
        // The fallback is "1" when nothing was saved, the same as the two screen amounts.
        if (!contains("currency_default_amount")) {
            return "1";
        }
        return getString("currency_default_amount", null);
    }

    // KEY_WIDGET_CURRENCY ////////////////////////////////////////////////////

    public PreferencesPrefs putWidgetCurrency(String value) {
        edit().putWidgetCurrency(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setWidgetCurrency(String value) {
        return putWidgetCurrency(value);
    }

    public boolean containsWidgetCurrency() {
        return contains("widget_currency");
    }

    public PreferencesPrefs removeWidgetCurrency() {
        edit().remove("widget_currency")
                .apply();
        return this;
    }

    public String getWidgetCurrency() {
        // An absent key gives DEFAULT_WIDGET_CURRENCY, and otherwise the stored string is returned
        // unchanged.
        if (!contains("widget_currency")) {
            return PreferencesConstants.DEFAULT_WIDGET_CURRENCY;
        }
        return getString("widget_currency", null);
    }

    // KEY_DECIMAL_NUMBER ////////////////////////////////////////////////////

    public PreferencesPrefs putDecimalNumber(String value) {
        edit().putDecimalNumber(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setDecimalNumber(String value) {
        return putDecimalNumber(value);
    }

    public boolean containsDecimalNumber() {
        return contains("decimal_number");
    }

    public PreferencesPrefs removeDecimalNumber() {
        edit().remove("decimal_number")
                .apply();
        return this;
    }

    public String getDecimalNumber() {
        // The decimal count is stored as a string; an absent key gives "2", so a caller parsing it
        // gets 2 digits by default.
        if (!contains("decimal_number")) {
            return "2";
        }
        return getString("decimal_number", null);
    }

    // KEY_LAST_INTERSTITIAL ////////////////////////////////////////////////////

    public PreferencesPrefs putLastInterstitial(Long value) {
        edit().putLastInterstitial(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setLastInterstitial(Long value) {
        return putLastInterstitial(value);
    }

    public boolean containsLastInterstitial() {
        // The stored key is "last_inter", so searching for the method name will not find the saved
        // entry.
        return contains("last_inter");
    }

    public PreferencesPrefs removeLastInterstitial() {
        edit().remove("last_inter")
                .apply();
        return this;
    }

    public Long getLastInterstitial() {
        // A missing key yields DEFAULT_LAST_INTERSTITIAL; as with getLastSync, a stored 0 comes
        // back as 0.
        if (!contains("last_inter")) {
            return PreferencesConstants.DEFAULT_LAST_INTERSTITIAL;
        }
        return getLong("last_inter", 0L);
    }

    // KEY_VERSION ////////////////////////////////////////////////////

    public PreferencesPrefs putVersion(Integer value) {
		edit().putVersion(value)
				.apply();
        return this;
    }

    public PreferencesPrefs setVersion(Integer value) {
        return putVersion(value);
    }

	public boolean containsVersion() {
		return contains("version");
	}

    public PreferencesPrefs removeVersion() {
		edit().remove("version")
				.apply();
        return this;
    }

    public Integer getVersion() {
		// The value is stored as an int; the 0 passed to getInt is never the fallback because the
		// absent case returns DEFAULT_VERSION first.
		if (!contains("version")) {
			return PreferencesConstants.DEFAULT_VERSION;
		}
		return getInt("version", 0);
	}

    // KEY_CLEAR_AMOUNT_CURRENY ////////////////////////////////////////////////////

    public PreferencesPrefs putClearAmountCurreny(Boolean value) {
        edit().putClearAmountCurreny(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setClearAmountCurreny(Boolean value) {
        return putClearAmountCurreny(value);
    }

    public boolean containsClearAmountCurreny() {
        // The stored key is "clear_currency_amount" while the methods spell the name
        // ClearAmountCurreny, so calls must use the method names as they stand.
        return contains("clear_currency_amount");
    }

    public PreferencesPrefs removeClearAmountCurreny() {
        edit().remove("clear_currency_amount")
                .apply();
        return this;
    }

    public Boolean isClearAmountCurreny() {
        // When "clear_currency_amount" is absent the result is DEFAULT_CLEAR_AMOUNT_CURRENY;
        // otherwise it is the stored boolean.
        if (!contains("clear_currency_amount")) {
            return PreferencesConstants.DEFAULT_CLEAR_AMOUNT_CURRENY;
        }
        return getBoolean("clear_currency_amount", false);
    }

    public Boolean getClearAmountCurreny() {
        return isClearAmountCurreny();
    }

    // KEY_USE_BOTTOM_MENU ////////////////////////////////////////////////////

    public PreferencesPrefs putUseBottomMenu(Boolean value) {
        edit().putUseBottomMenu(value)
                .apply();
        return this;
    }

    public PreferencesPrefs setUseBottomMenu(Boolean value) {
        return putUseBottomMenu(value);
    }

    public boolean containsUseBottomMenu() {
        return contains("use_bottom_menu");
    }

    public PreferencesPrefs removeUseBottomMenu() {
        edit().remove("use_bottom_menu")
                .apply();
        return this;
    }

    public Boolean isUseBottomMenu() {
        // When "use_bottom_menu" is absent the result is DEFAULT_USE_BOTTOM_MENU, so
        // removeUseBottomMenu restores that default.
        if (!contains("use_bottom_menu")) {
            return PreferencesConstants.DEFAULT_USE_BOTTOM_MENU;
        }
        return getBoolean("use_bottom_menu", false);
    }

    public Boolean getUseBottomMenu() {
        return isUseBottomMenu();
    }
}
