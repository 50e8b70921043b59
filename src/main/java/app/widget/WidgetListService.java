/*
 * Gives each widget's list intent its own WidgetListFactory, built with the application context.
 */
package app.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget list its rows.
 */
public class WidgetListService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(getApplicationContext(), intent);
    }
}
