/*
 * Refreshes a widget list of favorite currencies, each priced against the base currency.
 * doInBackground loads the favorites and the base currency and removes the base currency from the
 * favorites. onPostExecute then converts the base amount into each remaining currency and formats
 * it. Only if the order or any formatted amount differs from the cached list does it copy the
 * results into that list and notify the widget. The cached list is the factory's own list, so this
 * copy is what the widget rows later display.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.os.AsyncTask;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.core.CurrencyUtils;
import app.currency.dao.CurrencyDaoImpl;
import app.currency.dao.FavoriteDaoImpl;

import org.apache.commons.collections4.CollectionUtils;

public class WidgetListRefreshTask extends AsyncTask<Void, Void, Void> {

    public List<Currency> currencies;
    public Currency baseCurrency;
    public List<Currency> cachedCurrencies;
    public int widgetId;

    public WidgetListRefreshTask(List<Currency> cachedCurrencies, int widgetId) {
        this.cachedCurrencies = cachedCurrencies;
        this.widgetId = widgetId;
    }

    @Override
    public Void doInBackground(Void... params) {
        currencies = ((FavoriteDaoImpl) CurrencyDatabase
                .getInstance()
                .favoriteDao())
                .getFavoriteCurrencies();
        baseCurrency = ((CurrencyDaoImpl) CurrencyDatabase.getInstance()
                .currencyDao())
                .getCurrencyByCode(CurrencyUtils.getBaseCurrencyCode());
        // The base currency is dropped only if both were loaded; the entry removed is the one
        // equal to baseCurrency.
        if (CollectionUtils.isNotEmpty(currencies) && baseCurrency != null) {
            currencies.remove(baseCurrency);
        }
        return null;
    }

    @Override
    public void onPostExecute(final Void unused) {
        // Without a base currency nothing is converted and the cached list and widget stay as they
        // were.
        if (baseCurrency != null) {
            final DecimalFormat formater = (DecimalFormat) DecimalFormat.getCurrencyInstance();
            DecimalFormatSymbols symbol = formater.getDecimalFormatSymbols();
            formater.setParseBigDecimal(true);
            // Converts the base amount into a price-neutral value using 15 digits, rounded up. For
            // example, a base amount of 100 with base price 2 gives 50, and a currency with price
            // 3 then shows 150.
            BigDecimal baseValue = CurrencyUtils.getBaseAmount().divide(baseCurrency.getPrice(), 15, RoundingMode.CEILING);
            // convert the base amount into each currency according to its price
            for (Currency currency : currencies) {
                // The minimum is the smaller of the user's decimal setting and the currency's own
                // decimals, and the maximum is the larger. For example, a setting of 2 with a
                // 0-decimal currency gives min 0 and max 2.
                formater.setMinimumFractionDigits(Math.min(Integer.parseInt(PreferencesPrefs
                        .get(CurrencyApplication.instance.getApplicationContext())
                        .getDecimalNumber()), currency.getNbDecimal()));
                formater.setMaximumFractionDigits(Math.max(Integer.parseInt(PreferencesPrefs
                        .get(CurrencyApplication.instance.getApplicationContext())
                        .getDecimalNumber()), currency.getNbDecimal()));
                // The same symbols copy is changed per currency and set back each time, because
                // the formatter keeps its own copy.
                symbol.setCurrencySymbol(currency.getSymbol() + ' ');
                formater.setDecimalFormatSymbols(symbol);
                currency.setAmount(formater.format(baseValue.multiply(currency.getPrice())));
            }
            // Equal order is tested first, so equalsAmount runs only on lists of the same size.
            // After a notification, the widget's next refresh finds both lists equal, skips this
            // block and ends the cycle.
            if (!(equalsInOrder(cachedCurrencies, currencies) && equalsAmount(cachedCurrencies, currencies))) {
                cachedCurrencies.clear();
                cachedCurrencies.addAll(currencies);
                AppWidgetManager.getInstance(CurrencyApplication.instance
                        .getApplicationContext())
                        .notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
            }
        }
    }

    /**
     * Test if the amount are the same
     *
     * @param oldCurrencyList old List of currency
     * @param newCurrencyList new List of currency
     * @return <code>True</code> all value are the same <code>False</code> otherwise
     */
    private boolean equalsAmount(List<Currency> oldCurrencyList, List<Currency> newCurrencyList) {
        boolean result = true;
        for (int i = 0; i < oldCurrencyList.size(); i++) {
            // Compares the formatted strings, so a change that does not alter the displayed text
            // counts as equal.
            if (!oldCurrencyList.get(i).getAmount().equals(newCurrencyList.get(i).getAmount())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Test if collections hold equal elements in the same iteration order
     *
     * @param list1 List 1
     * @param list2 List 2
     * @return <code>True</code> if are equal <code>False</code> otherwise
     */
    protected boolean equalsInOrder(Collection list1, Collection list2) {

        // The same reference, including both being null, counts as equal without iterating.
        if (list1 != list2) {
            if (list1 != null && list2 != null) {
                if (list1.size() != list2.size()) {
                    return false;
                }
            } else {
                // Exactly one of the two is null here, so they differ.
                return false;
            }
            Iterator iterator1 = list1.iterator();
            Iterator iterator2 = list2.iterator();
            Object element1;
            Object element2;
            while (iterator1.hasNext() && iterator2.hasNext()) {
                element1 = iterator1.next();
                element2 = iterator2.next();
                // Null-safe comparison: two nulls match, and a null against a non-null does not.
                if (element1 != null ? !element1.equals(element2) : element2 != null) {
                    return false;
                }
            }
            // True only when both iterators ran out together.
            return !iterator1.hasNext() && !iterator2.hasNext();
        }
        return true;
    }
}
