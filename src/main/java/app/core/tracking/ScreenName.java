package app.core.tracking;

/**
 * Eight plain constants with no fields or methods, ordered by declaration.
 */
public enum ScreenName {
    DRAWER,
    CHART,
    ERROR,
    ABOUT,
    FAVORITE,
    SETTINGS,
    CURRENCY_SELECTOR,
    SEARCH
}
