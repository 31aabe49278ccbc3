/*
 * Exposes a method to page JavaScript that opens a separate activity for a given URL and waits for
 * its result.
 */
package app.bridge;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellevel.mylgid.activity.ActivityMyLgId;
import com.torraro.lgtwins.mobileapp.MainActivity;

public final class MyLgIdBridge {
  public final MainActivity activity;

  public MyLgIdBridge(MainActivity activity) {
    this.activity = activity;
  }

  @JavascriptInterface
  public void callActivityMyLgId(String url) {
    Log.e("ERROR", "callActivityMyLgId");

    MainActivity mainActivity = this.activity;
    Intent intentMyLgId = new Intent(mainActivity.getApplicationContext(), ActivityMyLgId.class);
    intentMyLgId.putExtra("MYLGID_URL", url);
    // The request code 12336 is how the activity tells this result apart from others in its result
    // callback.
    mainActivity.startActivityForResult(intentMyLgId, 12336);
  }
}
