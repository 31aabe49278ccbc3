/*
 * Drives a portrait variant of the widget with the same four-state layout choice. In state 1 it
 * adds ticket and header links, and the header link's address is built from the path field.
 * buildSplashIntent creates each link that opens SplashActivity, and each call takes the next
 * requestCode. updateWidget shows the empty layout, then the login layout when no widgetId is
 * stored, or else logs the encoded id and queues a request handled by two WidgetScoreUpdater
 * objects. Reload broadcasts from the refresh and reload buttons, onUpdate and option changes all
 * lead to updateWidget.
 */
package com.torraro.lgtwins.mobileapp;

import text.StringConcat;

import app.bridge.WidgetScoreUpdater;

import link.NetworkQueue;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import network.WidgetDataRequest;

import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * Implementation of App Widget functionality.
 */
public class LGTwinsWidgetPortrait extends AppWidgetProvider {
    /**
     * 1 means data, 2 means login and 3 means reload, and any other value gives the empty layout.
     * updateWidget resets it to 4 before each load.
     */
    public int state = 4;
    /**
     * Appended to the base address for the header link in state 1. When it is empty, the link
     * opens the base address alone.
     */
    public String path = "";
    /**
     * Shared by buildSplashIntent and the reload broadcasts in buildViews, and each PendingIntent
     * takes the next value.
     */
    public int requestCode = 1;

    public LGTwinsWidgetPortrait() {
        new DecimalFormat("#,###");
    }

    /**
     * Every splash intent targets SplashActivity and differs only in its URL extra. PendingIntent
     * matching ignores extras, so each link gets a fresh requestCode, and FLAG_UPDATE_CURRENT puts
     * the URL into a code's intent when a rebuild reuses that code.
     */
    public final PendingIntent buildSplashIntent(Context context, String url) {
        // Example: after the refresh button in state 1 takes code 2, the point, ticket and header
        // links take 3, 4 and 5.
        requestCode++;
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("URL", url);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    public final RemoteViews buildViews(Context context) {

        RemoteViews views;
        // State 1 takes four codes per build: one for the refresh broadcast and three through
        // buildSplashIntent.
        if (state == 1) {

            views = new RemoteViews(context.getPackageName(), 2131427384);
            requestCode++;
            Intent makeOrderIntent = new Intent(context, getClass());
            makeOrderIntent.setAction("ON_LGTWINS_WIDGET_RELOAD");
            // Broadcasts the reload action to this class, and onReceive turns it into an update of
            // every placed widget. There are no extras, so there is no FLAG_UPDATE_CURRENT.
            views.setOnClickPendingIntent(R.id.btn_refresh, PendingIntent.getBroadcast(context, requestCode, makeOrderIntent, PendingIntent.FLAG_IMMUTABLE));

            views.setOnClickPendingIntent(R.id.btn_point, buildSplashIntent(context, "https://www.teamapp.example/m/bbc/main?autorun=showBarCode"));
            views.setOnClickPendingIntent(R.id.btn_prefer_ticket, buildSplashIntent(context, "https://www.teamapp.example/m/bbc/ticket/locker"));
            // Concatenates path directly onto the base address, so path's current value is read
            // each time the views are built.
            views.setOnClickPendingIntent(R.id.info_header_area, buildSplashIntent(context, "https://www.teamapp.example" + path));
        } else if (state == 2) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_lg_twins_init);
            views.setOnClickPendingIntent(R.id.btn_login, buildSplashIntent(context, "https://www.teamapp.example/m/bbc/member/login"));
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
        // Each widget id is loaded separately, and each id's final layout depends on the shared
        // state field when its views are built.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts before the custom reload action is
        // checked.
        super.onReceive(context, intent);

        if ("ON_LGTWINS_WIDGET_RELOAD".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Takes all ids of this portrait provider, so one tap reloads every placed instance.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), LGTwinsWidgetPortrait.class.getName()));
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

        state = 4;
        // The empty layout replaces any earlier content while the data request is pending.
        appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));

        SharedPreferences storage = context.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE);
        String widgetId = storage.getString("widgetId", null);

        // A missing or empty stored id counts as logged out: the login layout is shown and no
        // request is sent.
        if(widgetId == null || "".equals(widgetId)) {
            state = 2;
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context));
        } else {
            try {
                // If encoding throws, the raw id goes into the query string.
                widgetId = URLEncoder.encode(widgetId, "UTF-8");
            } catch(Exception e) {}
            // Logs the encoded id under tag WIDGET on each request.
            Log.d("WIDGET", "##### widgetid : " + widgetId);
            // WidgetScoreUpdater is built twice with the same values through constructors that
            // take appWidgetId and appWidgetManager in different orders, one for each callback
            // argument.
            WidgetDataRequest widgetRequest = new WidgetDataRequest(
                    StringConcat.concat("https://www.teamapp.example/m/bbc/data/widget?USER_ID=", widgetId),
                    new WidgetScoreUpdater(this, context, appWidgetId, appWidgetManager),
                    new WidgetScoreUpdater(this, context, appWidgetManager, appWidgetId)
            );
            NetworkQueue.getInstance(context).add(widgetRequest);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
        // Reloads with a manager fetched from the context, then calls super with the original
        // arguments.
        updateWidget(context, appWidgetManager2, appWidgetId);

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
