/*
 * Shadow of AppWidgetManager that forwards the update for a whole provider to the per-id overload,
 * with every id registered for that provider.
 */
package com.torleto.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home screen: an update sent to the widget's provider reaches every placed widget. */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The ids come from the shadow's record of bound widgets, so only widgets placed by the
        // test receive the views.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
