package app.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Currencies loaded by {@link CurrencyDataLoader}.
 */
public class CurrencyRepository {

    /**
     * Loaded currencies by ISO 4217 code.
     */
    static final Map<String, CurrencyCode> CURRENCIES = new HashMap<>();

    /**
     * Keeps the currency by its code and adds it to {@link CurrencyCode#CURRENCIES_BY_COUNTRY}
     * under each of its countries. A code added again replaces the kept currency.
     *
     * @param code           ISO 4217 code
     * @param minorUnit      number of decimals, -1 when not applicable
     * @param isExchangeable 1 when the currency is in use in a country, else 0; not kept
     * @param countries      country codes, the first one gives the flag
     */
    public static void addCurrency(String code, int minorUnit, int isExchangeable, List<String> countries) {
        CurrencyCode currency = new CurrencyCode(code, countries.isEmpty() ? "" : countries.get(0), minorUnit);
        CURRENCIES.put(code, currency);

        for (String country : countries) {
            List<CurrencyCode> currencies = CurrencyCode.CURRENCIES_BY_COUNTRY.get(country);
            if (currencies == null) {
                currencies = new ArrayList<>();
                CurrencyCode.CURRENCIES_BY_COUNTRY.put(country, currencies);
            }
            if (!currencies.contains(currency)) {
                currencies.add(currency);
            }
        }
    }
}
