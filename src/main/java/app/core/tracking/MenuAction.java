package app.core.tracking;

/**
 * Fifteen plain constants with no fields or methods; their declaration order fixes each ordinal.
 */
public enum MenuAction {
    FORCE_SYNC,

    HOME,
    FAVORITES,
    SETTINGS,
    CHART,
    ABOUT,

    BUY_APP,
    IMPROVE_TRANSLATION,
    FEEDBACK,

    NOT_BUY,
    PATCHED,
    BLACK_THEME,
    CHART_FULLSCREEN,

    BOTTOM_MENU,
    LEGALS_MENTION
}
