package bridge;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import app.link.UrlRouter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;

import com.torraro.lgtwins.mobileapp.LGTwinsWidget;
import com.torraro.lgtwins.mobileapp.R;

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
      if (!"1".equals(response.getString("RESULT_CODE"))) {
        showReload();
        return;
      }
      activity.state = 1;
      Bitmap barcode = UrlRouter.createBarcodeBitmap(response.getString("TWN_MEMBERSHIP_NO"));
      RemoteViews views = activity.buildViews(context);

      AppWidgetTarget awayLogoTarget = new AppWidgetTarget(context, R.id.widget_team_logo_away, views, widgetId);
      AppWidgetTarget homeLogoTarget = new AppWidgetTarget(context, R.id.widget_team_logo_home, views, widgetId);

      views.setImageViewBitmap(R.id.widget_barcode, barcode);
      views.setTextViewText(R.id.widget_member_series, response.getString("TWN_MEMBERSHIP_NAME"));
      views.setTextViewText(R.id.widget_member_barcode_number, response.getString("TWN_MEMBERSHIP_NO"));
      views.setTextViewText(R.id.widget_wheel_number, response.getString("REMAIN_POINT"));
      views.setTextViewText(R.id.widget_game_result, response.getString("GAME_STATE"));
      views.setTextViewText(R.id.widget_team_name_away, response.getString("AWAY_TEAM_NAME"));
      views.setTextViewText(R.id.widget_team_score_away, response.getString("AWAY_TEAM_SCORE"));
      views.setTextViewText(R.id.widget_team_name_home, response.getString("HOME_TEAM_NAME"));
      views.setTextViewText(R.id.widget_team_score_home, response.getString("HOME_TEAM_SCORE"));
      views.setTextViewText(R.id.widget_user_name, response.getString("USER_NAME") + "\ub2d8,");

      Glide.with(context).asBitmap().load("https://www.baseballclub.example" + response.getString("HOME_TEAM_LOGO")).into(homeLogoTarget);
      Glide.with(context).asBitmap().load("https://www.baseballclub.example" + response.getString("AWAY_TEAM_LOGO")).into(awayLogoTarget);

      appWidgetManager.updateAppWidget(widgetId, views);
    } catch (Exception e) {
      Log.e("WIDGET", "ex : " + e.getMessage());
      showReload();
    }
  }

  private void showReload() {
    try {
      Thread.sleep(10000);
    } catch (Exception e) {
    }

    activity.state = 3;
    appWidgetManager.updateAppWidget(widgetId, activity.buildViews(context));
  }
}
