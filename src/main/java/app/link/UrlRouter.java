/*
 * Maps URLs seen by the web view to native actions and sends answers back to page JavaScript.
 * openExternalScheme hands dialer, intent-style and store URLs to other apps, while
 * handleInsideUrl matches bridge paths by substring in a fixed order and runs the first match,
 * usually replying by evaluating window.<callback>(...) through MainActivity.evaluateScript.
 * Callback names pass through getCallbackParam, which admits only dotted identifiers, before they
 * are spliced into script. Camera and QR requests store the callback name in the shared
 * PendingCallback singleton and start an activity with request code 8224, so no reply is sent from
 * here for those.
 */
package app.link;

import app.bridge.ShareBitmapCallback;
import app.bridge.TopicSubscriber;

import me.leolin.shortcutbadger.ShortcutBadger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

import androidx.core.content.ContextCompat;

import com.google.zxing.MultiFormatWriter;

import com.google.zxing.BarcodeFormat;

import imagecache.ImageCacheOptions;

import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torraro.lgtwins.mobileapp.CameraActivity;
import com.torraro.lgtwins.mobileapp.LGTwinsWidget;
import com.torraro.lgtwins.mobileapp.LGTwinsWidgetPortrait;
import com.torraro.lgtwins.mobileapp.MainActivity;
import com.torraro.lgtwins.mobileapp.QRScannerActivity;
import com.torraro.lgtwins.mobileapp.service.MyFirebaseMessagingService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.UUID;

/**
 * URL 라우팅 - URL 핸들링, URL 목록, 게시판 경로
 */
public abstract class UrlRouter {

    /**
     * Entries come in three forms: custom-scheme URLs, scheme-and-path prefixes, and bare host
     * names with no scheme. Many of the path entries name the same bridge endpoints that
     * handleInsideUrl recognises, so adding an endpoint there usually means adding its prefix here
     * too.
     */
    public static final String[] whitelistUrls = new String[]{
            "teamapp://detail/?q=",
            "teamapp://closePopup",
            "https://www.teamapp.example/m/",
            "https://www.teamapp.example/mylgid/",
            "https://www.memberid.example/",
            "https://www.teamapp.example/service/html.ncd?view=/m_twins",
            "https://www.teamapp.example/service/ajax.ncd",
            "https://www.teamapp.example/service/ajaxPaging.ncd",
            "https://www.teamapp.example/service/uploadAjax.ncd",
            "https://www.teamapp.example/service/download.ncd",
            "https://www.teamapp.example/common/",
            "https://www.teamapp.example/kmc/",
            "https://www.teamapp.example/getData?data=FCMToken",
            "https://www.teamapp.example/getData?data=AppVersion",
            "https://www.teamapp.example/checkUpdate?data=",
            "https://www.teamapp.example/setData?addTopic=",
            "https://www.teamapp.example/setData?removeTopic=",
            "https://www.teamapp.example/setData?data=resetBadge",
            "https://www.teamapp.example/getData?data=QRCode",
            "https://www.teamapp.example/getData?data=QRImage",
            "https://www.teamapp.example/getCamera?callback=",
            "https://www.teamapp.example/shareData?data=URL",
            "https://www.teamapp.example/downloadData?data=img",
            "https://www.teamapp.example/setData?data=WidgetId",
            "https://www.teamapp.example/removeData?data=WidgetId",
            "https://test.example/",//TEST
            "cert.vno.co.kr",
            "spi.maps.daum.net",
            "kmcert.com",
    };

    /**
     * Paths are relative, with no leading slash and with a trailing slash, so they can be joined
     * after a host that ends in a slash.
     */
    public static final String[] boardPaths = new String[]{
            "m/bbc/twins/news/",
            "m/bbc/twins/notices/",
            "m/bbc/mypage/my_notice/",
    };

    /**
     * Queues the download with the system DownloadManager and returns at once without waiting. A
     * random UUID serves as both the notification title and the file name, so repeated downloads
     * of one URL never overwrite each other, e.g. Pictures/<uuid>.jpg.
     */
    public static void downloadImage(Activity activity, String url) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downUri);
        String uuid = UUID.randomUUID().toString();

        // The MIME type is forced to image/jpeg whatever the server sends; roaming is refused and
        // a notification stays after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(uuid)
                .setMimeType("image/jpeg")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + uuid + ".jpg");
        // The download id returned by enqueue is discarded, so the download cannot be tracked or
        // cancelled from here.
        manager.enqueue(request);
    }

    /**
     * Encodes the data as a CODE_128 barcode and paints one pixel per module. Returns null when
     * the encoder rejects the input with IllegalArgumentException; a WriterException is passed to
     * the caller.
     */
    public static Bitmap createBarcodeBitmap(String data) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, 100, 36, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        // The matrix size can differ from the requested 100 by 36, so width and height are read
        // back from the result rather than assumed.
        int[] colors = new int[result.getWidth() * result.getHeight()];
        for (int y = 0; y < result.getHeight(); y++) {
            // Row-major layout: for width 100, row 2 starts at index 200 and pixel (5, 2) lands at
            // 205.
            int offset = y * result.getWidth();
            for (int x = 0; x < result.getWidth(); x++) {
                colors[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());

        return bitmap;
    }

    /**
     * Returns null both when the URL has no such parameter and when parsing yields no Uri; values
     * come back decoded by Uri.
     */
    public static String getQueryParam(String url, String param) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            return uri.getQueryParameter(param);
        }
        return null;
    }

    /**
     * JS 콜백 함수 이름 (예: app.onToken) - 그 밖의 값은 콜백 없음(null)
     */
    public static String getCallbackParam(String url) {
        // The pattern needs a letter, underscore or dollar first, then only word characters,
        // dollars and dots. "app.onToken" passes, while "alert(1)" or "1abc" give null, so nothing
        // but a property path is ever placed after "window." in the evaluated script.
        String callback = getQueryParam(url, "callback");
        return callback != null && callback.matches("[A-Za-z_$][\\w$.]*") ? callback : null;
    }

    /**
     * 외부 스킴 URL 처리 (tel:, intent:, market: 등)
     */
    public static boolean openExternalScheme(MainActivity activity, String url) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("intent:")
                || url.startsWith("vguardend:")
                || url.startsWith("ispmobile:")
                || url.startsWith("kftc-bankpay:")){
            // Any failure here, including a parse error or no app to handle the intent, returns
            // false so the caller can deal with the URL itself.
            try {
                Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 페이지는 브라우저가 열 수 있는 것만 연다 (컴포넌트, 셀렉터 지정 불가)
                excepIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the explicit component and selector leaves resolution to the package
                // and data of the intent, together with the BROWSABLE category.
                excepIntent.setComponent(null);
                excepIntent.setSelector(null);
                PackageManager manager = activity.getPackageManager();
                if (manager.getLaunchIntentForPackage(excepIntent.getPackage()) != null) {
                    activity.startActivity(excepIntent);
                } else {
                    Intent marketintent = new Intent(Intent.ACTION_VIEW);
                    marketintent.setData(Uri.parse("market://details?id="+excepIntent.getPackage()));
                    activity.startActivity(marketintent);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (url.startsWith("market:")) {
            try {
                // Only URISyntaxException is caught in this branch; a null intent is still
                // reported as handled.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                }
                return true;
            } catch (URISyntaxException e) {
                return false;
            }
        }

        // Any other scheme is reported as not handled.
        return false;
    }

    /**
     * Branches are tested with contains in this order and the first match wins. A matched branch
     * returns true even when its parameters are missing or invalid, so the URL is consumed
     * silently; false means no bridge path matched.
     */
    public static boolean handleInsideUrl(MainActivity activity, String url) {
        Log.d("Webview URL", "#####url handleInsideUrl : " + url);
        if (url.contains("/getData?data=FCMToken")) {//FCM 토큰 반환
            Log.d("Webview URL", "GET_TOKEN 호출받음!!!!");
            String callback = getCallbackParam(url);
            if (callback != null) {
                // The token is read from the messaging service's static instance at call time and
                // is inserted between single quotes without escaping.
                activity.evaluateScript("window." + callback + "('" + MyFirebaseMessagingService.instance.token + "')");
            }
            return true;
        } else if (url.contains("/getData?data=AppVersion")) {//어플 버전 반환
            String callback = getCallbackParam(url);
            if (callback != null) {
                activity.evaluateScript("window." + callback + "('2.4.12')");
            }
            return true;
        } else if (url.contains("/checkUpdate?data=")) {//업데이트 확인
            String store = getQueryParam(url, "data");
            String callback = getCallbackParam(url);

            if (store != null) {
                // The callback may be null here and is passed on as is; without a data value
                // nothing is checked, but the URL is still consumed.
                activity.checkAppVersion(store, callback);
            }
            return true;
        } else if (url.contains("/setData?addTopic=")) {//토픽 추가
            String callback = getCallbackParam(url);
            String topics = getQueryParam(url, "addTopic");

            if (callback != null) {
                // Topics are comma-separated, e.g. "news,notice" gives two topics. The same
                // runnable is used for both directions, with 0 in this branch and 1 in the
                // removeTopic branch.
                String[] topicList = topics.split(",");
                AsyncTask.execute(new TopicSubscriber(topicList, 0));
                // The reply is sent right after queueing, before the subscription work has run, so
                // 'successful' means only that the request was accepted.
                activity.evaluateScript("window." + callback + "('successful')");
            }
            return true;
        } else if (url.contains("/setData?removeTopic=")) {//토픽 제거
            String callback = getCallbackParam(url);
            String topics = getQueryParam(url, "removeTopic");

            if (callback != null) {
                String[] topicList = topics.split(",");
                AsyncTask.execute(new TopicSubscriber(topicList, 1));
                activity.evaluateScript("window." + callback + "('successful')");
            }
            return true;
        } else if (url.contains("teamapp://qrcode/") ||
                (url.contains("/getData?data=QRCode"))) {//QR코드 스캔
            String callback = getCallbackParam(url);
            if (callback != null && !"".equals(callback)) {
                // The callback is left in the shared singleton rather than answered now; with no
                // valid callback the previous stored name stays in place.
                PendingCallback.INSTANCE.callbackName = callback;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Records on the activity which screen was asked for before the permission prompt
                // appears; request code 1 is shared with the camera branch.
                activity.scannerActivityClass = QRScannerActivity.class;
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Intent intent = new Intent(activity, QRScannerActivity.class);
                activity.startActivityForResult(intent, 8224);
            }
            return true;
        } else if (url.contains("/getCamera?callback=")) {//카메라
            String callback = getCallbackParam(url);
            if (callback != null) {
                String redirectUrl = getQueryParam(url, "redirectUrl");
                if (redirectUrl != null) {
                    // JSONObject.quote makes a double-quoted JavaScript string with quotes and
                    // backslashes escaped, so any redirect value stays a literal. The page
                    // navigation is requested before the camera screen opens.
                    activity.evaluateScript("window.location.href = " + JSONObject.quote(redirectUrl) + ";");
                }
                PendingCallback.INSTANCE.callbackName = callback;
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    activity.scannerActivityClass = CameraActivity.class;
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    activity.startActivityForResult(intent, 8224);
                }
            }
            return true;
        } else if (url.contains("/setData?data=resetBadge")) {//뱃지 카운트 리셋
            String callback = getCallbackParam(url);
            if (callback != null) {
                String result;
                try {
                    NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clears every notification of the app, sets the launcher badge to 0 and
                    // stores 0 under badge_count, in that order.
                    notificationManager.cancelAll();
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    try
                    {
                        ShortcutBadger.applyCountOrThrow(activity, 0);
                    }
                    catch (ShortcutBadgeException e)
                    {
                        // A launcher that does not support badges only produces a log entry; the
                        // reply is still 'successful'.
                        if (Log.isLoggable("ShortcutBadger", Log.DEBUG))
                            Log.d("ShortcutBadger", "Unable to execute badge", e);
                    }

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("badge_count", 0);
                    // commit writes synchronously, so the stored count is 0 before the callback
                    // runs.
                    editor.commit();
                    result = "window." + callback + "('successful')";
                } catch (Exception e) {
                    result = "window." + callback + "('failure')";
                }
                activity.evaluateScript(result);
            }
            return true;
        } else if (url.contains("teamapp://closePopup")) {
            // Both the popup web view and its dialog must exist; otherwise nothing happens,
            // popupShown is left unchanged and the URL is still consumed.
            if (activity.popupWebView != null && activity.popupDialog != null) {
                try {
                    activity.popupWebView.destroy();
                    // Errors while tearing the popup down are swallowed, so popupShown is cleared
                    // even if destroy or dismiss threw.
                    activity.popupDialog.dismissInternal(false, false);
                } catch (Exception e) {

                }
                activity.popupShown = false;
            }
            return true;
        } else if (url.contains("/getData?data=QRImage")) {//QR코드 이미지 생성
            final String callback = getCallbackParam(url);
            final String qrUrl = getQueryParam(url, "url");
            if (callback != null && qrUrl != null) {
                Bitmap bitmap = null;
                try {
                    BitMatrix matrix = null;
                    try {
                        // Asks for an 800 by 800 QR image; the page gets a Base64 JPEG without
                        // line breaks, or the string 'null' when any step throws.
                        matrix = new MultiFormatWriter().encode(qrUrl, BarcodeFormat.QR_CODE, 800, 800, null);
                    } catch (IllegalArgumentException iae) {
                        // 인코딩 실패 시 bitmap이 null로 남아 아래에서 'null' 콜백으로 처리됨
                    }
                    if (matrix != null) {
                        int width = matrix.getWidth();
                        int height = matrix.getHeight();
                        int[] colors = new int[width * height];
                        for (int y = 0; y < height; y++) {
                            int offset = y * width;
                            for (int x = 0; x < width; x++) {
                                colors[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                            }
                        }
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        bitmap.setPixels(colors, 0, 800, 0, 0, width, height);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    String qrImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                    activity.evaluateScript("window." + callback + "('" + qrImage + "')");
                } catch (Exception e) {
                    activity.evaluateScript("window." + callback + "('null')");
                }
            }
            return true;
        } else if (url.contains("/shareData?data=URL")) {//URL 공유
            final String callback = getCallbackParam(url);
            final String shareUrl = getQueryParam(url, "url");
            // Glide loads the image in the background and passes it to ShareBitmapCallback along
            // with the callback, which may be null; there is no reply from this branch itself.
            if (shareUrl != null) {
                ((RequestBuilder) Glide.with(activity).asBitmap().load(shareUrl).apply(ImageCacheOptions.CACHE_OPTION))
                        .into(new ShareBitmapCallback(activity, activity, callback));
            }
            return true;
        } else if (url.contains("/downloadData?data=img")) {//image 다운로드
            final String callback = getCallbackParam(url);
            final String downUrl = getQueryParam(url, "url");
            if (downUrl != null) {
                try {
                    // Without storage permission, nothing is downloaded and the page gets
                    // 'failure' at once; it has to call again after the user grants access.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Both branches show the same toast and ask again with request code 1004.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // 권한을 요청한 적이 있지만 권한이 없는 경우
                            Toast.makeText(activity.getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1004);
                        } else {
                            // 권한을 요청한 적이 없어서 권한이 없는 경우
                            Toast.makeText(activity.getBaseContext(), "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1004);
                        }

                        if (callback != null) {
                            activity.evaluateScript("window." + callback + "('failure')");
                        }
                    } else {
                        // 'successful' is sent as soon as the request is queued, not when the file
                        // has been saved.
                        downloadImage(activity, downUrl);

                        if (callback != null) {
                            activity.evaluateScript("window." + callback + "('successful')");
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        activity.evaluateScript("window." + callback + "('failure')");
                    }
                    Log.e("Download image error: ", e.toString());
                }
            }
            return true;
        } else if (url.contains("/setData?data=WidgetId")) {//widget id set
            String user_id = getQueryParam(url, "USER_ID");
            if (user_id != null) {
                // The user id replaces any earlier widgetId in a private preferences file, and
                // commit finishes before the broadcasts below go out.
                SharedPreferences.Editor editor = activity.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE).edit();
                editor.putString("widgetId", user_id);
                editor.commit();

                // Explicit broadcasts with the reload action go to both widget providers,
                // landscape and portrait, so each can refresh.
                Intent intent = new Intent(activity, LGTwinsWidget.class);
                intent.setAction("ON_LGTWINS_WIDGET_RELOAD");
                activity.getApplicationContext().sendBroadcast(intent);

                Intent portraitIntent = new Intent(activity, LGTwinsWidgetPortrait.class);
                portraitIntent.setAction("ON_LGTWINS_WIDGET_RELOAD");
                activity.getApplicationContext().sendBroadcast(portraitIntent);
            }
            return true;
        } else if (url.contains("/removeData?data=WidgetId")) {//widget id remove
            // Removal needs no parameter and sends no callback; both widget providers are then
            // told to reload in the same way as after a set.
            SharedPreferences.Editor editor = activity.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE).edit();
            editor.remove("widgetId");
            editor.commit();

            Intent intent = new Intent(activity, LGTwinsWidget.class);
            intent.setAction("ON_LGTWINS_WIDGET_RELOAD");
            activity.getApplicationContext().sendBroadcast(intent);

            Intent portraitIntent = new Intent(activity, LGTwinsWidgetPortrait.class);
            portraitIntent.setAction("ON_LGTWINS_WIDGET_RELOAD");
            activity.getApplicationContext().sendBroadcast(portraitIntent);
            return true;
        }

        // No bridge path matched, so the caller should go on handling the URL normally.
        return false;
    }

}
