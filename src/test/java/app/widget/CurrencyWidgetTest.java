/*
 * Robolectric tests of the home-screen widget. The header is checked through
 * CurrencyUtils.updateWidgets, and the row list through the factory that WidgetListService
 * returns. Each test starts after the first sync with one registered widget, whose view is
 * captured once in setUp. The tests read that view again after later updates, polling with
 * TestSupport.awaitMain until the expected text appears. The factory tests also check that
 * onDataSetChanged rebuilds rows only when the amount has changed.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.TestSupport;
import fr.brivoro.currency.model.Currency;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.CurrencyUtils;

@RunWith(RobolectricTestRunner.class)
public class CurrencyWidgetTest {

    private int widgetId;
    private View widget;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitFirstSync();
        AppWidgetManager manager = AppWidgetManager.getInstance(CurrencyApplication.instance);
        widgetId = shadowOf(manager).createWidget(CurrencyWidgetProvider.class, R.layout.widget_currency);
        widget = shadowOf(manager).getViewFor(widgetId);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private String text(int id) {
        // Reads from the view captured in setUp; the tests rely on that view reflecting updates
        // made after it was captured.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsBaseCurrencyAndWholeAmount() throws Exception {
        PreferencesPrefs.get(CurrencyApplication.instance).putWidgetAmount("1234.56");
        CurrencyUtils.updateWidgets(CurrencyApplication.instance);
        // 1234.56 is shown as "$ 1,235": rounded to a whole amount with grouping separators.
        TestSupport.awaitMain(() -> "$ 1,235".equals(text(R.id.currency_code)));
        assertEquals("US Dollar", text(R.id.currency_title));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.currency_detail).getVisibility());

        // A base currency missing from the store leaves the widget as it was
        PreferencesPrefs.get(CurrencyApplication.instance).putWidgetCurrency("ZZZ");
        CurrencyUtils.updateWidgets(CurrencyApplication.instance);
        // The condition is already true, so this wait only passes once through
        // TestSupport.awaitMain before the unchanged title is checked.
        TestSupport.awaitMain(() -> true);
        assertEquals("US Dollar", text(R.id.currency_title));
    }

    private WidgetListFactory refreshedList() throws Exception {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetListFactory factory = (WidgetListFactory) Robolectric.buildService(WidgetListService.class).create().get()
                .onGetViewFactory(intent);
        // onDataSetChanged starts the reload, and the count is polled until rows are present.
        factory.onDataSetChanged();
        TestSupport.awaitMain(() -> factory.getCount() > 0);
        return factory;
    }

    @Test
    public void listShowsFavouritesButTheBaseWithConvertedAmounts() throws Exception {
        WidgetListFactory factory = refreshedList();
        // Six rows: the seven default favourites that the sync stores, minus the USD base currency
        // the header shows.
        assertEquals(6, factory.getCount());
        View row = factory.getViewAt(0).apply(CurrencyApplication.instance, null);
        assertEquals("EUR", ((TextView) row.findViewById(R.id.currency_code)).getText().toString());
        assertEquals("€ 0.92", ((TextView) row.findViewById(R.id.currency_amount)).getText().toString());
    }

    @Test
    public void listFormattingAndReloadOnlyOnChange() throws Exception {
        PreferencesPrefs prefs = PreferencesPrefs.get(CurrencyApplication.instance);
        prefs.putWidgetAmount("3");
        prefs.putDecimalNumber("1");
        WidgetListFactory factory = refreshedList();
        // min(decimals, currency decimals) to max(decimals, currency decimals) fraction digits
        List<Currency> rows = factory.currencies;
        // With amount 3 and one decimal chosen, EUR (two decimals) uses one to two fraction
        // digits: 3 × 0.92 gives 2.76.
        assertEquals("€ 2.76", rows.get(0).getAmount());
        // The minimum here is one digit, so a trailing zero can be dropped, leaving "£ 2.4".
        assertEquals("£ 2.4", rows.get(1).getAmount());
        // JPY has zero decimals, so the range is zero to one digit, and no fraction is shown.
        assertEquals("¥ 465", rows.get(2).getAmount());

        Currency first = rows.get(0);
        factory.onDataSetChanged();
        TestSupport.awaitMain(() -> factory.refreshTask.getStatus() == AsyncTask.Status.FINISHED);
        // The amount did not change, so the finished refresh keeps the same Currency objects.
        assertSame(first, factory.currencies.get(0));

        prefs.putWidgetAmount("4");
        factory.onDataSetChanged();
        // Amount 4 gives 4 × 0.92 = 3.68 and new row objects.
        TestSupport.awaitMain(() -> "€ 3.68".equals(factory.currencies.get(0).getAmount()));
        assertNotSame(first, factory.currencies.get(0));
    }
}
