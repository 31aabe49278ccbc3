/*
 * Handles the result of one widget's data request. A RESULT_CODE of "1" sets state 1 and pushes
 * views built with a barcode of TWN_MEMBERSHIP_NO and the member fields. Any other code, a request
 * error, or an exception while parsing or binding goes to showReload instead. showReload waits
 * 10000 ms, sets state 3 and pushes plain views for the same widgetId.
 */
package bridge;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import app.bridge.WidgetScoreUpdater;
import app.link.UrlRouter;

import com.torraro.lgtwins.mobileapp.LGTwinsWidget;

import network.ErrorListener;
import network.ResponseListener;

import org.json.JSONObject;

public final class WidgetUpdateCallback implements ResponseListener, ErrorListener {
  public final LGTwinsWidget activity;
  public final Context context;
  public final AppWidgetManager appWidgetManager;
  public final int widgetId;

  public WidgetUpdateCallback(LGTwinsWidget activity, Context context, AppWidgetManager appWidgetManager, int widgetId) {
    this.activity = activity;
    this.context = context;
    this.appWidgetManager = appWidgetManager;
    this.widgetId = widgetId;
  }

  @Override
  public final void onError() {
    Log.e("WIDGET", "widget onErrorResponse error");
    showReload();
  }

  @Override
  public final void onSuccess(Object json) {
    JSONObject response = (JSONObject) json;
    try {
      // Calling equals on the literal is null-safe; a missing key throws JSONException, which is
      // caught below.
      if (!"1".equals(response.getString("RESULT_CODE"))) {
        showReload();
        return;
      }
      activity.state = 1;
      Bitmap barcode = UrlRouter.createBarcodeBitmap(response.getString("TWN_MEMBERSHIP_NO"));
      RemoteViews views = activity.buildViews(context);

      WidgetScoreUpdater.bindMemberViews(context, views, widgetId, barcode, response);

      appWidgetManager.updateAppWidget(widgetId, views);
    } catch (Exception e) {
      Log.e("WIDGET", "ex : " + e.getMessage());
      showReload();
    }
  }

  private void showReload() {
    try {
      // An interrupted sleep is ignored, and the update still happens.
      Thread.sleep(10000);
    } catch (Exception e) {
    }

    activity.state = 3;
    appWidgetManager.updateAppWidget(widgetId, activity.buildViews(context));
  }
}
