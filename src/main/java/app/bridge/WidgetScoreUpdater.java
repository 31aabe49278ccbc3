/*
 * Handles the response to a widget data request and redraws one home-screen widget from it. On
 * success with RESULT_CODE "1", it stores the game link on the widget provider, sets state 1 and
 * fills in the member card, the game score and the team logos. A network error, any other result
 * code, or any exception while reading the JSON instead waits 10 seconds, sets state 3 and redraws
 * the widget. In all three paths the state is set before buildViews is called.
 */
package app.bridge;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import app.link.UrlRouter;

import com.torraro.lgtwins.mobileapp.LGTwinsWidgetPortrait;
import com.torraro.lgtwins.mobileapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;

import network.ErrorListener;
import network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetScoreUpdater implements ResponseListener, ErrorListener {
  public final LGTwinsWidgetPortrait activity;
  public final Context context;
  public final int widgetId;
  public final AppWidgetManager appWidgetManager;

  public WidgetScoreUpdater(LGTwinsWidgetPortrait activity, Context context, int widgetId, AppWidgetManager appWidgetManager) {
    this.activity = activity;
    this.context = context;
    this.widgetId = widgetId;
    this.appWidgetManager = appWidgetManager;
  }

  @Override
  public final void onError() {
    Log.e("WIDGET", "widget onErrorResponse error");

    try {
      // The 10-second sleep blocks the thread that delivers this callback. An interrupt is
      // swallowed and the update still happens.
      Thread.sleep(10000);
    } catch (Exception e) {
    }

    activity.state = 3;
    RemoteViews views = activity.buildViews(context);
    appWidgetManager.updateAppWidget(widgetId, views);
  }

  @Override
  public final void onSuccess(Object json) {
    JSONObject response = (JSONObject) json;
    Context context = this.context;
    LGTwinsWidgetPortrait activity = this.activity;
    AppWidgetManager appWidgetManager = this.appWidgetManager;
    int widgetId = this.widgetId;

    try {
      Log.d("WIDGET", response.toString());

      // Only the value "1" counts as success. A missing RESULT_CODE makes getString throw, which
      // sends control to the catch below.
      if ("1".equals(response.getString("RESULT_CODE"))) {
        activity.state = 1;
        // The link is stored on the provider before buildViews is called.
        activity.path = response.getString("GAMEINFO_LINK");

        // The membership number is read twice: here for the barcode image, and again in
        // bindMemberViews for the text.
        Bitmap barcode = UrlRouter.createBarcodeBitmap(response.getString("TWN_MEMBERSHIP_NO"));
        RemoteViews views = activity.buildViews(context);

        bindMemberViews(context, views, widgetId, barcode, response);

        // The widget shows its text and barcode right away; the logos fill in later, when Glide
        // calls their targets.
        appWidgetManager.updateAppWidget(widgetId, views);

      } else {
        try {
          Thread.sleep(10000);
        } catch (Exception e) {
        }

        activity.state = 3;
        RemoteViews views = activity.buildViews(context);
        appWidgetManager.updateAppWidget(widgetId, views);
      }

    } catch (Exception e) {
      // A missing key or a barcode failure drops the partly filled views, and the fallback below
      // builds new ones.
      Log.e("WIDGET", "ex : " + e.getMessage());

      try {
        Thread.sleep(10000);
      } catch (Exception e2) {
      }

      activity.state = 3;
      RemoteViews views = activity.buildViews(context);
      appWidgetManager.updateAppWidget(widgetId, views);
    }
  }

  /**
   * Binds the member card and the game of the widget data to a full layout's views (this widget's
   * and LGTwinsWidget's); the team logos arrive later through Glide.
   */
  public static void bindMemberViews(Context context, RemoteViews views, int widgetId, Bitmap barcode, JSONObject response) throws JSONException {
    // Each target updates only its own logo view in this widget id once its bitmap arrives.
    AppWidgetTarget awayLogoTarget = new AppWidgetTarget(context, R.id.widget_team_logo_away, views, widgetId);
    AppWidgetTarget homeLogoTarget = new AppWidgetTarget(context, R.id.widget_team_logo_home, views, widgetId);

    views.setImageViewBitmap(R.id.widget_barcode, barcode);
    // getString throws on the first missing key. The remaining views stay unset and the exception
    // goes to the caller.
    views.setTextViewText(R.id.widget_member_series, response.getString("TWN_MEMBERSHIP_NAME"));
    views.setTextViewText(R.id.widget_member_barcode_number, response.getString("TWN_MEMBERSHIP_NO"));
    views.setTextViewText(R.id.widget_wheel_number, response.getString("REMAIN_POINT"));
    views.setTextViewText(R.id.widget_game_result, response.getString("GAME_STATE"));
    views.setTextViewText(R.id.widget_team_name_away, response.getString("AWAY_TEAM_NAME"));
    views.setTextViewText(R.id.widget_team_score_away, response.getString("AWAY_TEAM_SCORE"));
    views.setTextViewText(R.id.widget_team_name_home, response.getString("HOME_TEAM_NAME"));
    views.setTextViewText(R.id.widget_team_score_home, response.getString("HOME_TEAM_SCORE"));
    views.setTextViewText(R.id.widget_user_name, response.getString("USER_NAME") + "\ub2d8,");

    // The logo fields are joined directly to a fixed base address, so they must be paths that
    // begin with a slash.
    Glide.with(context).asBitmap().load("https://www.teamapp.example" + response.getString("HOME_TEAM_LOGO")).into(homeLogoTarget);
    Glide.with(context).asBitmap().load("https://www.teamapp.example" + response.getString("AWAY_TEAM_LOGO")).into(awayLogoTarget);
  }

  /**
   * Sets the same fields as the other constructor, with the manager and the id in swapped order.
   */
  public WidgetScoreUpdater(LGTwinsWidgetPortrait activity, Context context, AppWidgetManager appWidgetManager, int widgetId) {
    this.activity = activity;
    this.context = context;
    this.appWidgetManager = appWidgetManager;
    this.widgetId = widgetId;
  }
}
