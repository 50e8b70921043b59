package fr.brivoro.currency.model;

/**
 * Values PreferencesPrefs returns for keys that are not stored.
 */
public class PreferencesConstants {

    public static final String DEFAULT_CURRENCY_LEFT = "USD";
    public static final String DEFAULT_CURRENCY_RIGHT = "EUR";
    public static final String DEFAULT_WIDGET_CURRENCY = "USD";
    public static final Boolean DEFAULT_AUTO_UPDATE = true;
    public static final Long DEFAULT_LAST_SYNC = null;
    public static final Boolean DEFAULT_LEFT_LAST_MODIFIED_AMOUNT = true;
    public static final Long DEFAULT_LAST_INTERSTITIAL = 0L;
    /**
     * No version stored, which lets a first run be told apart.
     */
    public static final Integer DEFAULT_VERSION = 0;
    public static final Boolean DEFAULT_CLEAR_AMOUNT_CURRENY = false;
    public static final Boolean DEFAULT_USE_BOTTOM_MENU = false;
}
