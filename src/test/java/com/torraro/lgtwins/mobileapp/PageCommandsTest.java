/*
 * Runs the page commands that the main web view's client intercepts. The path names the command,
 * and the query carries data and a callback name; the test reads back the JavaScript the app
 * evaluates in response. setUp starts ClubServer and builds a fresh MainActivity before each test.
 * open handles commands that answer on the main looper. awaitScript polls for commands that finish
 * later, up to 200 tries of 50 ms each, about 10 seconds.
 */
package com.torraro.lgtwins.mobileapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import app.link.PendingCallback;

import clubserver.ClubServer;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The page commands of UrlRouter.handleInsideUrl, each as a page navigation in the main web view. */
@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    private static final String SITE = "https://www.teamapp.example";

    /**
     * Rebuilt before each test, and again inside a test once a command has finished it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity; the share and download tests use image URLs under SITE.
        ClubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the queue so that later reads see only what the commands start.
        shadowOf(activity).clearNextStartedActivities();
    }

    private String open(String path) {
        WebView webView = activity.webView;
        // A true return means the command is handled and never loads as a page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, SITE + path));
        shadowOf(getMainLooper()).idle();
        // If the command evaluates nothing, this is still the script from an earlier command.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Stops as soon as the script matches or after 200 tries, and returns the last script seen, so
     * a failing assertEquals shows what was there.
     */
    private String awaitScript(String expected) throws InterruptedException {
        String script = null;
        for (int i = 0; i < 200 && !expected.equals(script); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        }
        return script;
    }

    @Test
    public void appVersionAndUpdateCheck() {
        // 2.4.12 is the version the test expects the app to report.
        assertEquals("window.cb('2.4.12')", open("/getData?data=AppVersion&callback=cb"));
        // a callback that is no function name runs nothing
        assertEquals("window.cb('2.4.12')", open("/getData?data=AppVersion&callback=" + Uri.encode("x');alert('y")));
        // 2.4.9 is older than 2.4.12, so the app answers with an empty callback and shows no
        // dialog.
        assertEquals("window.cb()", open("/checkUpdate?data=2.4.9&callback=cb"));

        // 2.5.0 is newer, so an update dialog appears; its positive button opens the store page
        // for this package and finishes the activity.
        open("/checkUpdate?data=2.5.0&callback=cb");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(activity.isFinishing());

        // The old activity is finishing, so a fresh one is built.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "3" also counts as newer than 2.4.12; the negative button finishes the activity as well.
        open("/checkUpdate?data=3&callback=cb");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetBadge() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        manager.notify(1, new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        // commit writes synchronously, so the count is stored before the command runs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("badge_count", 3).commit();

        // The command must cancel the notification and set the stored badge count to 0.
        assertEquals("window.cb('successful')", open("/setData?data=resetBadge&callback=cb"));
        assertEquals(0, shadowOf(manager).size());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("badge_count", -1));
    }

    @Test
    public void qrImageDecodesBackToTheUrl() throws Exception {
        String url = "https://www.teamapp.example/m/bbc/ticket";
        String script = open("/getData?data=QRImage&url=" + url + "&callback=cb");
        assertTrue(script, script.startsWith("window.cb('"));
        // 11 is the length of window.cb(' and 2 the length of '), so the substring is the Base64
        // JPEG.
        byte[] jpeg = Base64.decode(script.substring(11, script.length() - 2), Base64.DEFAULT);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // ZXing must read the QR code in the image back as the original URL.
        assertEquals(url, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        // An empty url answers with the string null.
        assertEquals("window.cb('null')", open("/getData?data=QRImage&url=&callback=cb"));
    }

    @Test
    public void shareDataSharesTheImageFromTheClubServer() throws Exception {
        // Drops Glide's shared instance, so this test builds a new one for the current activity.
        Glide.tearDown();
        String share = "/shareData?data=URL&url=" + SITE + "/share/ticket.png&callback=cb";
        open(share);
        assertEquals("window.cb('successful')", awaitScript("window.cb('successful')"));
        File file = new File(activity.getCacheDir(), "images/image.png");
        assertTrue(file.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file is offered through the FileProvider content URI for
        // cache/images/image.png.
        assertEquals(Uri.parse("content://com.torraro.lgtwins.mobileapp.fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the image can't be written: cache/images is a file
        file.delete();
        file.getParentFile().delete();
        assertTrue(file.getParentFile().createNewFile());
        open(share);
        assertEquals("window.cb('failure')", awaitScript("window.cb('failure')"));
    }

    @Test
    public void downloadDataAsksForStorageFirst() {
        String img = SITE + "/share/ticket.png";
        // Without storage permission the command answers failure at once and asks for the
        // permission with code 1004.
        assertEquals("window.cb('failure')", open("/downloadData?data=img&url=" + img + "&callback=cb"));
        assertEquals(1004, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, exactly one DownloadManager request is made, for the
        // image URL.
        assertEquals("window.cb('successful')", open("/downloadData?data=img&url=" + img + "&callback=cb"));
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(img), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void widgetIdIsKeptAndTheWidgetsReload() {
        assertWidgetsReloaded("/setData?data=WidgetId&USER_ID=fan7");
        // Setting the id stores it under widgetId; removing it deletes the key.
        assertEquals("fan7", activity.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE).getString("widgetId", null));

        assertWidgetsReloaded("/removeData?data=WidgetId");
        assertTrue(!activity.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE).contains("widgetId"));
    }

    private void assertWidgetsReloaded(String path) {
        // Each command is expected to add exactly two broadcasts to those already sent.
        int count = shadowOf(activity.getApplication()).getBroadcastIntents().size() + 2;
        open(path);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(count, sent.size());
        // The two newest broadcasts go to LGTwinsWidget and then LGTwinsWidgetPortrait; the last
        // one carries the reload action.
        assertEquals(LGTwinsWidget.class.getName(), sent.get(count - 2).getComponent().getClassName());
        assertEquals(LGTwinsWidgetPortrait.class.getName(), sent.get(count - 1).getComponent().getClassName());
        assertEquals("ON_LGTWINS_WIDGET_RELOAD", sent.get(count - 1).getAction());
    }

    @Test
    public void scannerAndCameraNeedTheCameraPermission() {
        open("/getData?data=QRCode&callback=onTicket");
        // The callback name waits in the shared PendingCallback until the scanner returns.
        assertEquals("onTicket", PendingCallback.INSTANCE.callbackName);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The scanner asks for the camera with code 1 and starts only after the permission result.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        assertStarted(QRScannerActivity.class);

        String redirect = "https://www.teamapp.example/m/photo?title=it's";
        // getCamera sends the page to redirectUrl; JSONObject.quote puts it in double quotes, so
        // the apostrophe needs no escape.
        assertEquals("window.location.href = " + JSONObject.quote(redirect) + ";",
                open("/getCamera?callback=onPhoto&redirectUrl=" + Uri.encode(redirect)));
        assertEquals("onPhoto", PendingCallback.INSTANCE.callbackName);
        // With the camera already granted, the camera and the scanner start without asking again.
        assertStarted(CameraActivity.class);
        open("/getData?data=QRCode&callback=onTicket");
        assertStarted(QRScannerActivity.class);
        // PendingCallback.INSTANCE is shared by the whole process, so it is reset for later tests.
        PendingCallback.INSTANCE.callbackName = null;
    }

    private void assertStarted(Class<?> scanner) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(scanner.getName(), started.intent.getComponent().getClassName());
        // The scanner and the camera use the same request code, 8224.
        assertEquals(8224, started.requestCode);
    }
}
