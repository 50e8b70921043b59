package app.core.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An ISO 4217 currency as loaded from the data file by {@link CurrencyDataLoader}.
 */
public class CurrencyCode {

    /**
     * The constants below are code-only: their countryCode is "" and nbDecimal is -1, so only
     * their code and equals should be used.
     */
    public static final CurrencyCode DEFAULT_CURRENCY = new CurrencyCode("USD", "", -1);
    public static final CurrencyCode EURO = new CurrencyCode("EUR", "", -1);
    public static final CurrencyCode DEFAULT_FAVORITE_3 = new CurrencyCode("GBP", "", -1);
    public static final CurrencyCode DEFAULT_FAVORITE_4 = new CurrencyCode("JPY", "", -1);
    public static final CurrencyCode DEFAULT_FAVORITE_5 = new CurrencyCode("CHF", "", -1);
    public static final CurrencyCode DEFAULT_FAVORITE_6 = new CurrencyCode("CAD", "", -1);

    /**
     * Country code (ISO 3166 alpha-2, upper case) to the loaded currencies used in that country.
     * Filled by {@link CurrencyRepository#addCurrency}.
     */
    public static final Map<String, List<CurrencyCode>> CURRENCIES_BY_COUNTRY = new HashMap<>();

    /** ISO 4217 code, e.g. "USD". */
    public final String code;

    /** First country of the data line, whose flag shows the currency; "" when none. */
    public final String countryCode;

    /** Minor unit (number of decimals), -1 when not applicable. */
    public final int nbDecimal;

    public CurrencyCode(String code, String countryCode, int nbDecimal) {
        this.code = code;
        this.countryCode = countryCode;
        this.nbDecimal = nbDecimal;
    }

    /**
     * @param code ISO 4217 code
     * @return the loaded currency with this code
     * @throws IllegalArgumentException if no currency with this code was loaded
     */
    public static CurrencyCode fromCode(String code) {
        CurrencyCode currency = CurrencyRepository.CURRENCIES.get(code);
        if (currency == null) {
            throw new IllegalArgumentException("Unknown currency code " + code);
        }
        return currency;
    }

    /**
     * @param locale locale whose country is looked up
     * @return the currencies of the locale's country, empty when there are none
     */
    public static List<CurrencyCode> fromLocale(Locale locale) {
        List<CurrencyCode> currencies = CURRENCIES_BY_COUNTRY.get(locale.getCountry());
        return currencies == null ? Collections.<CurrencyCode>emptyList() : currencies;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurrencyCode && code.equals(((CurrencyCode) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
