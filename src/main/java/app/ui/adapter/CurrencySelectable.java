/*
 * Declares an empty interface with no methods or constants.
 */
package app.ui.adapter;

public interface CurrencySelectable {
}
