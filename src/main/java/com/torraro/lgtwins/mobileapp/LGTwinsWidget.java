/*
 * Drives a home screen widget that shows one of four layouts, chosen by the state field: 1 is the
 * data view with refresh and point buttons, 2 is the login prompt, 3 is the reload view, and any
 * other value is the empty layout. updateWidget first draws the empty layout, then reads widgetId
 * from shared preferences. Without an id it shows the login layout. With one, it queues a network
 * request whose two WidgetUpdateCallback objects receive this provider, the context, the manager
 * and the widget id. Updates start from onUpdate, from the reload broadcast sent by the refresh
 * and reload buttons, and from option changes.
 */
package com.torraro.lgtwins.mobileapp;

import text.StringConcat;

import bridge.WidgetUpdateCallback;

import link.NetworkQueue;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import network.WidgetDataRequest;

import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * Implementation of App Widget functionality.
 */
public class LGTwinsWidget extends AppWidgetProvider {
    /**
     * Read by buildViews to pick the layout. updateWidget resets it to 4 (empty) before each load
     * and sets 2 when no widgetId is stored.
     */
    public int state = 4;
    /**
     * Bumped before each PendingIntent. Intents that differ only in extras match as the same
     * PendingIntent, so without distinct codes the second SplashActivity intent would reuse the
     * first one's URL. Codes start again in each new provider, so the splash intents also take
     * FLAG_UPDATE_CURRENT to replace an earlier link's URL.
     */
    public int requestCode = 1;

    public LGTwinsWidget() {
        new DecimalFormat("#,###");
    }

    public final RemoteViews buildViews(Context context) {

        RemoteViews views;
        // Each branch bumps requestCode before making a PendingIntent, so each button on a layout
        // has its own code. Example: starting at 1, state 1 uses 2 for refresh and 3 for point.
        if (state == 1) {

            views = new RemoteViews(context.getPackageName(), R.layout.widget_lg_twins_2);
            requestCode++;
            Intent makeOrderIntent = new Intent(context, getClass());
            // The refresh button broadcasts ON_LGTWINS_WIDGET_RELOAD to this provider class, and
            // onReceive turns it into an update of every placed widget.
            makeOrderIntent.setAction("ON_LGTWINS_WIDGET_RELOAD");
            // This intent carries no extras, so it is made without FLAG_UPDATE_CURRENT.
            views.setOnClickPendingIntent(R.id.btn_refresh, PendingIntent.getBroadcast(context, requestCode, makeOrderIntent, PendingIntent.FLAG_IMMUTABLE));

            requestCode++;
            Intent pntIntent = new Intent(context, SplashActivity.class);
            pntIntent.putExtra("URL", "https://www.teamapp.example/m/bbc/main?autorun=showBarCode");
            views.setOnClickPendingIntent(R.id.btn_point, PendingIntent.getActivity(context, requestCode, pntIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        } else if (state == 2) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_lg_twins_init);

            requestCode++;
            Intent loginIntent = new Intent(context, SplashActivity.class);
            loginIntent.putExtra("URL", "https://www.teamapp.example/m/bbc/member/login");
            views.setOnClickPendingIntent(R.id.btn_login, PendingIntent.getActivity(context, requestCode, loginIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        } else if (state == 3) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_lg_twins_3);
            requestCode++;
            Intent makeOrderIntent = new Intent(context, getClass());
            makeOrderIntent.setAction("ON_LGTWINS_WIDGET_RELOAD");
            views.setOnClickPendingIntent(R.id.btn_reload, PendingIntent.getBroadcast(context, requestCode, makeOrderIntent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_lg_twins_empty);
        }
        return views;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id is loaded separately. Each id's final layout depends on the shared state
        // field at the time its views are built.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as the one that leads to onUpdate,
        // before the custom reload action is checked.
        super.onReceive(context, intent);

        if ("ON_LGTWINS_WIDGET_RELOAD".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Takes every widget id of this provider, not just the tapped one, so one refresh
            // reloads all placed instances.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), LGTwinsWidget.class.getName()));
            for (int appWidgetId : ids) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
    }

    public final void updateWidget(Context context, AppWidgetManager
            appWidgetManager, int appWidgetId) {

        // Drawing the empty layout first replaces any earlier content while the data request is
        // pending.
        state = 4;
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));

        SharedPreferences storage = context.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE);
        String widgetId = storage.getString("widgetId", null);

        // A missing or empty widgetId both count as logged out. The login layout is shown and no
        // request is sent.
        if(widgetId == null || "".equals(widgetId)) {
            state = 2;
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
        } else {
            try {
                // URL-encodes the id for the query string. If encoding throws, the raw id is used
                // as it is.
                widgetId = URLEncoder.encode(widgetId, "UTF-8");
            } catch(Exception e) {}
            // The same four values go into two separate callback objects, one for each callback
            // argument of WidgetDataRequest. The request is then added to the queue shared per
            // context.
            WidgetDataRequest widgetRequest = new WidgetDataRequest(
                    StringConcat.concat("https://www.teamapp.example/m/bbc/data/widget?USER_ID=", widgetId),
                    new WidgetUpdateCallback(this, context, appWidgetManager, appWidgetId),
                    new WidgetUpdateCallback(this, context, appWidgetManager, appWidgetId)
            );
            NetworkQueue.getInstance(context).add(widgetRequest);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Uses a manager fetched from the context instead of the one passed in, and reloads before
        // calling super.
        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager2, appWidgetId);

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
