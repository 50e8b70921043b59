package app.currency.dao;

import fr.brivoro.currency.model.Currency;

import java.util.List;

/**
 * Queries on the CURRENCY table.
 */
public interface CurrencyDao {

    void insertCurrencies(List<Currency> currencies);

    List<Currency> getAllCurrencies();

    List<Currency> getCurrenciesNotInFavorites();

    Currency getCurrencyByCode(String code);

    List<Currency> searchCurrencies(String keyword);

    List<Currency> searchCurrenciesNotInFavorites(String keyword);

    /**
     * Deletes every currency whose code is not in the list.
     */
    void deleteAllExcept(List<String> codes);
}
