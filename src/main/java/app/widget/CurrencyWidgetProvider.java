/*
 * Rebuilds each requested widget: it binds the list to WidgetListService, makes taps on list items
 * open MainActivity, pushes the layout, starts CurrencyWidgetUpdateTask for the rest of the widget
 * and asks the list to reload its rows.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.MainActivity;

/**
 * Widget showing the base currency and, in a list, its amount in every favourite.
 */
public class CurrencyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_currency);
            Intent service = new Intent(context, WidgetListService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // One data uri per widget, so each widget gets its own factory.
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.widget_list, service);
            // Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same pending intent;
            // FLAG_MUTABLE lets each row's fill-in intent be merged into this template.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.widget_list, open);
            manager.updateAppWidget(id, views);
            new CurrencyWidgetUpdateTask(id, views).execute();
            manager.notifyAppWidgetViewDataChanged(id, R.id.widget_list);
        }
    }
}
