package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import fr.brivoro.currency.CurrencyApplication;
import fr.brivoro.currency.model.PreferencesPrefs;

import java.math.BigDecimal;
import java.util.Locale;

import app.widget.CurrencyWidgetProvider;

/**
 * Helpers shared by the screens, the jobs and the widgets.
 */
public class CurrencyUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Code of the currency the widgets convert from.
     */
    public static String getBaseCurrencyCode() {
        return PreferencesPrefs.get(CurrencyApplication.instance).getWidgetCurrency();
    }

    /**
     * Amount the widgets convert.
     */
    public static BigDecimal getBaseAmount() {
        return new BigDecimal(PreferencesPrefs.get(CurrencyApplication.instance).getWidgetAmount());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Asks the widget provider to update every widget of the app.
     */
    public static void updateWidgets(Context context) {
        ComponentName provider = new ComponentName(context, CurrencyWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * After a sync, the widgets and the open screens show the new data.
     */
    public static void onSyncDone(Context context) {
        updateWidgets(context);
        CurrencyRefresher.refresh();
    }
}
