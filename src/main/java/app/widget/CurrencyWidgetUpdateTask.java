/*
 * Fills a home-screen widget with the base currency's icon, name and base amount, then pushes the
 * views to the AppWidgetManager. The database lookup runs in doInBackground, and the RemoteViews
 * are updated in onPostExecute on the main thread. The views and widget id are given at
 * construction and reused for the final updateAppWidget call.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.dao.CurrencyDatabase;
import fr.brivoro.currency.model.Currency;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.core.CurrencyUtils;
import app.currency.dao.CurrencyDaoImpl;

public class CurrencyWidgetUpdateTask extends AsyncTask<Void, Void, Currency> {

    /**
     * Widget remote views.
     */
    public RemoteViews views;

    /**
     * Widget id.
     */
    public int widgetId;

    /**
     * Constructor.
     *
     * @param id          Widget id
     * @param remoteViews Widget RemoteViews
     */
    public CurrencyWidgetUpdateTask(final int id, final RemoteViews remoteViews) {
        views = remoteViews;
        widgetId = id;
    }

    @Override
    public Currency doInBackground(Void... params) {
        // Looks up the currency whose code matches the configured base currency code; the result
        // is handed to onPostExecute.
        return ((CurrencyDaoImpl) CurrencyDatabase.getInstance()
                .currencyDao())
                .getCurrencyByCode(CurrencyUtils.getBaseCurrencyCode());
    }

    @Override
    public void onPostExecute(final Currency currency) {
        // If no currency is found, nothing is changed and the widget is not updated.
        if (currency != null) {
            final DecimalFormat formater = (DecimalFormat) DecimalFormat.getCurrencyInstance();
            // Whole units only, so a base amount of 100.50 is shown without its fraction digits,
            // rounded by the formatter.
            formater.setMaximumFractionDigits(0);
            // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on
            // the formatter to take effect.
            final DecimalFormatSymbols symbol = formater.getDecimalFormatSymbols();
            // The trailing space separates the symbol from the number in the formatted text.
            symbol.setCurrencySymbol(currency.getSymbol() + ' ');
            formater.setDecimalFormatSymbols(symbol);
            BigDecimal value = CurrencyUtils.getBaseAmount();

            views.setImageViewResource(R.id.currency_icon, currency.getIcon());
            views.setTextViewText(R.id.currency_title, currency.getName());
            views.setTextViewText(R.id.currency_code, formater.format(value));
            // The icon and detail views are made visible only once real data has been set on them.
            views.setViewVisibility(R.id.currency_icon, View.VISIBLE);
            views.setViewVisibility(R.id.currency_detail, View.VISIBLE);
            AppWidgetManager.getInstance(CurrencyApplication
                    .instance
                    .getApplicationContext())
                    .updateAppWidget(widgetId, views);
        }
    }
}
