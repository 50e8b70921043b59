package fr.brivoro.currency.model.dto;

import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.GenericDto;

import java.util.List;

/**
 * Answer of the quote endpoint: every currency with its latest price.
 */
public class Quote extends GenericDto {

    private List<Currency> list;

    public List<Currency> getList() {
        return list;
    }
}
