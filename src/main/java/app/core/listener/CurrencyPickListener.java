package app.core.listener;

import fr.brivoro.currency.model.Currency;

/**
 * Two callbacks: one receives the chosen Currency, the other signals cancellation.
 */
public interface CurrencyPickListener {
    void onCurrencyPicked(Currency code);
    void onCancel();
}
