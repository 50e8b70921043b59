/*
 * Supplies the rows of a collection widget from a list of favorite currencies. The list is filled
 * in place by WidgetListRefreshTask, which runs on this factory's single-thread executor. Each
 * onDataSetChanged cancels any running refresh and starts a new one. That task then updates this
 * same list and notifies the widget, which calls onDataSetChanged again. The next refresh finds
 * the list unchanged and stops the cycle.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brivoro.currency.pro.R;

import fr.brivoro.currency.model.Currency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    public int appWidgetId;
    /**
     * Shared with each refresh task, which clears and refills it; getCount and getViewAt read it
     * directly.
     */
    public List<Currency> currencies = new ArrayList<>();
    public WidgetListRefreshTask refreshTask;

    /**
     * A single thread makes refresh tasks run one after another, never in parallel.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public WidgetListFactory(Context ctxt, Intent intent) {
        context = ctxt;
        // Falls back to 0 if the intent carries no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    public void onCreate() {
        // no-op
    }

    public int getCount() {
        return (currencies.size());
    }

    public RemoteViews getViewAt(int position) {
        // A position beyond the current list size, possible while the list is being replaced, gets
        // the placeholder layout instead of throwing.
        if (position >= getCount()) {
            return getLoadingView();
        }
        // Create a currency view
        final Currency currency = currencies.get(position);
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item_amount_list);
        views.setImageViewResource(R.id.currency_icon, currency.getIcon());
        views.setTextViewText(R.id.currency_title, currency.getName());
        views.setTextViewText(R.id.currency_code, currency.getCode());
        views.setTextViewText(R.id.currency_amount, currency.getAmount());
        // An empty fill-in intent is merged into the widget's pending-intent template, so every
        // row triggers the same action.
        Intent fillInIntent = new Intent();
        views.setOnClickFillInIntent(R.id.widget_currency_row, fillInIntent);

        return views;
    }

    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.currency_item_amount_list);
    }

    public int getViewTypeCount() {
        return 1;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // currency itself.
        return (position);
    }

    public boolean hasStableIds() {
        return (true);
    }

    @Override
    public void onDataSetChanged() {
        // Only a task that is still running is cancelled before the replacement starts.
        if (this.refreshTask != null && !this.refreshTask.isCancelled()) {
            this.refreshTask.cancel(true);
        }
        this.refreshTask = new WidgetListRefreshTask(this.currencies, appWidgetId);
        this.refreshTask.executeOnExecutor(this.executor);
    }

    @Override
    public void onDestroy() {
        // Stops the executor from accepting new tasks once the widget factory is torn down.
        executor.shutdown();
    }
}
