package app.core.tracking;

/**
 * Three plain constants with no fields or methods, ordered by declaration.
 */
public enum SelectionSource {
    SELECT,
    CLICK,
    AUTO
}
