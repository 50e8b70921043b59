package app.ui.adapter;

import fr.brivoro.currency.fragment.adapter.CurrencyItem;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Adapter for a list of currency items.
 */
public class CurrencyItemAdapter extends FlexibleAdapter<CurrencyItem> {

    public CurrencyItemAdapter(List<CurrencyItem> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }


    // First letter of the currency code at the given position
    @Override
    public String onCreateBubbleText(int position) {
        // Returns "" when there is no item at the position.
        CurrencyItem item = getItem(position);
        if (item != null) {
            // Throws if the code is empty. For example, "usd" gives "U".
            return item.currency.getCode().substring(0, 1).toUpperCase();
        }
        return "";
    }
}
