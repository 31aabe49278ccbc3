/*
 * Receives a loaded bitmap, saves it as a PNG in the app's cache and opens the system share
 * chooser for it through a content URI. The web page learns the outcome through a JavaScript call
 * to window.<callbackName>('successful') or ('failure'). The call is skipped when callbackName is
 * null.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import text.StringConcat;

import com.torraro.lgtwins.mobileapp.MainActivity;

import imagetarget.ImageTarget;

import java.io.File;
import java.io.FileOutputStream;

public final class ShareBitmapCallback extends ImageTarget {
  public final MainActivity activity;
  public final Activity hostActivity;
  public final String callbackName;

  public ShareBitmapCallback(MainActivity activity, Activity hostActivity, String callbackName) {
    this.activity = activity;
    this.hostActivity = hostActivity;
    this.callbackName = callbackName;
  }

  @Override
  public final void onResourceReady(Object resource) {
    Bitmap bitmap = (Bitmap) resource;
    String callbackName = this.callbackName;
    MainActivity activity = this.activity;

    try {
      FileOutputStream out;
      Uri uri;
      Intent share;
      // Every share writes to the same images/image.png in the cache, so each call overwrites the
      // previous image.
      File myDir = new File(activity.getCacheDir(), "images");
      myDir.mkdirs();
      out = new FileOutputStream(myDir + "/image.png");
      // PNG is lossless, so the quality value 100 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      File imagePath = new File(activity.getCacheDir(), "images");

      File newFile = new File(imagePath, "image.png");

      // The authority must match a FileProvider declared for the app; otherwise getUriForFile
      // throws and the failure callback runs.
      uri = FileProvider.getUriForFile(hostActivity, "com.torraro.lgtwins.mobileapp.fileprovider", newFile);

      share = new Intent(Intent.ACTION_SEND);
      // Lets the app picked in the chooser read the content URI.
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      share.setDataAndType(uri, activity.getContentResolver().getType(uri));
      share.setType("image/*");
      share.putExtra(Intent.EXTRA_STREAM, uri);
      activity.startActivity(Intent.createChooser(share, "Share via #BASEBALLCLUB"));

      if (callbackName != null) {
        String result = "window." + callbackName + "('successful')";
        activity.evaluateScript(result);
      }


    } catch (Exception e) {
      if (callbackName != null) {
        String result = StringConcat.concat("window.", callbackName, "('failure')");
        activity.evaluateScript(result);
      }

    }
  }

  @Override
  public final void onLoadCleared() {}
}
