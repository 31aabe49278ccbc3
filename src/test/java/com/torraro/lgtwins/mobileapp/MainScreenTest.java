/*
 * Drives the app's start and its main web screen under Robolectric. Each test calls the web view's
 * clients, key events, permission results and activity results directly, the way the launcher, the
 * page, the system and the user would. launch goes through the splash screen into MainActivity,
 * answers its first permission request and empties the started-activity queue, so later reads see
 * only what the test causes. openPopup and assertClosed bracket every popup check. Results are
 * read off the shadows: the last loaded URL, the last evaluated JavaScript, and the next activity
 * started with or without a result.
 */
package com.torraro.lgtwins.mobileapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.bridge.MyLgIdBridge;
import app.webview.DetailPageFragment;
import app.webview.DetailWebClient;
import app.webview.PaymentDialog;
import link.DlpState;
import webview.AppChromeClient;

import com.wellevel.mylgid.activity.ActivityMyLgId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen and the app's start, driven as the launcher, the page and the user do. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The URL MainActivity is expected to load when it is started without a URL extra.
     */
    static final String HOME = "https://www.teamapp.example/m/bbc";
    /**
     * Permission names as plain strings, in the order the file chooser request is asserted to
     * carry them.
     */
    static final String CAMERA = "android.permission.CAMERA", IMAGES = "android.permission.READ_MEDIA_IMAGES";
    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher or a widget link does. */
    ActivityController<MainActivity> launch(String url) {
        CookieSyncManager.createInstance(app); // a device's WebView allows getInstance()
        // The manifest's launcher intent, so the splash is started exactly as from the home
        // screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null url leaves the URL extra out, as from the launcher; otherwise the extra carries
        // the link, as from a widget.
        if (url != null) {
            intent.putExtra("URL", url);
        }
        // The splash is expected to hand off during setup: the next started activity must be
        // MainActivity, and the splash must be finishing.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity gets the splash's own outgoing intent, so a URL extra only reaches it if
        // the splash passes it on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // -1 is PackageManager.PERMISSION_DENIED; answering the one queued request removes it, so
        // it can't be mistaken for a later request.
        answerPermissions(shadowOf(controller.get()), -1); // the notification permission request
        // Clears the queue so that later getNextStartedActivity calls see only what the test
        // itself triggers.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /**
     * Runs every task queued on the main looper, so posted work such as showing or dismissing the
     * popup dialog has finished before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's window.open. */
    static DetailPageFragment openPopup(MainActivity main) {
        // WebViewTransport is an inner class of WebView, hence the qualified new; onCreateWindow
        // is expected to put the popup web view into it.
        WebView.WebViewTransport transport = main.webView.new WebViewTransport();
        // The message goes to a main-looper handler, so it is only delivered when idle() runs.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // false and true mean "not a dialog" and "opened by a user gesture"; a true return means
        // the app accepted the new window.
        assertTrue(shadowOf(main.webView).getWebChromeClient().onCreateWindow(main.webView, false, true, message));
        idle();
        assertTrue(main.popupShown);
        assertSame(main.popupWebView, transport.getWebView());
        assertTrue(main.popupDialog.getDialog() instanceof PaymentDialog && main.popupDialog.getDialog().isShowing());
        return main.popupDialog;
    }

    /**
     * Idles first, so the dismissal posted by each close path completes before popupShown and
     * isAdded are read.
     */
    static void assertClosed(MainActivity main, DetailPageFragment popup) {
        idle();
        assertFalse(main.popupShown);
        assertFalse(popup.isAdded());
    }

    /**
     * Checks the default setup: the home URL, the same DlpState object registered as isdlpshown,
     * the bridge under mylgid, both clients, four power-menu items, a hidden menu button, and file
     * URLs barred from reading other files.
     */
    @Test
    public void launcherStartsMainScreen() {
        MainActivity main = launch(null).get();
        ShadowWebView web = shadowOf(main.webView);
        assertEquals(HOME, web.getLastLoadedUrl());
        assertSame(main.dlpState, web.getJavascriptInterface("isdlpshown"));
        assertTrue(web.getJavascriptInterface("mylgid") instanceof MyLgIdBridge);
        assertTrue(web.getWebViewClient() instanceof DetailWebClient);
        assertTrue(web.getWebChromeClient() instanceof AppChromeClient);
        assertEquals(4, main.powerMenu.getItemList().size());
        assertEquals(View.GONE, main.binding.menuButton.getVisibility());
        assertFalse(main.webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(main.webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void routesStartAndNewIntentUrls() {
        ActivityController<MainActivity> controller = launch("https://www.teamapp.example/m/game");
        MainActivity main = controller.get();
        ShadowWebView web = shadowOf(main.webView);
        assertEquals("https://www.teamapp.example/m/game", web.getLastLoadedUrl());

        String club = "https://www.teamapp.example/event/2025?app=true";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(club)));
        assertEquals(club, web.getLastLoadedUrl());

        String board = "https://www.teamapp.example/m/bbc/twins/news/7?app=true";
        controller.newIntent(new Intent().putExtra("URL", board));
        // JSONObject.quote makes the URL a double-quoted, escaped JavaScript string literal, so
        // the URL can't break out of the call.
        assertEquals("window.open(" + JSONObject.quote(board) + ");", web.getLastEvaluatedJavascript());
        String detail = "https://www.teamapp.example/m/detail/3";
        // The target follows q= unescaped; the test expects everything after it to be taken as the
        // address.
        controller.newIntent(new Intent().putExtra("URL", "teamapp://detail/?q=" + detail));
        assertEquals("window.open(" + JSONObject.quote(detail) + ");", web.getLastEvaluatedJavascript());

        String other = "https://www.teamapp.example/event/2025";
        controller.newIntent(new Intent().putExtra("URL", other));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(other, outside.getDataString());
        // The main view still shows club, so a URL sent outside never reloads the main web view.
        assertEquals(club, web.getLastLoadedUrl());

        // a known address only in the query is no app page
        String foreign = "https://evil.example/?next=https://www.teamapp.example/m/";
        // The host is not the app's site, so the URL must leave the app even though a site URL
        // appears in its query.
        controller.newIntent(new Intent().putExtra("URL", foreign));
        assertEquals(foreign, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(club, web.getLastLoadedUrl());
    }

    /**
     * Covers the client's decisions. tel: goes to the dialer. An intent: URL whose package nothing
     * handles opens the store page for that package. A named component is stripped. The login page
     * and app=true pages load inside the app, each with its own keyboard mode. Other site pages
     * leave the app. Finishing the page or an SSL error hides the progress bar.
     */
    @Test
    public void pageNavigationRules() {
        MainActivity main = launch(null).get();
        WebView web = main.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=isp;package=kvp.jjy.MispAndroid320;end"));
        // Nothing in the test's package manager handles the isp intent, so the test expects the
        // store page for the intent's package.
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(main).getNextStartedActivity().getDataString());
        // a page can't name one of the app's own screens
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;component=com.torraro.lgtwins.mobileapp/.QRScannerActivity;package=com.torraro.lgtwins.mobileapp;end"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        // With no component and the BROWSABLE category, only browsable activities can receive it,
        // so a page can't open QRScannerActivity directly.
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.teamapp.example/mylgid/login"));
        // Masks with SOFT_INPUT_MASK_ADJUST so that only the adjust bits are compared, not the
        // state bits that share softInputMode.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_NOTHING, main.getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.teamapp.example/event/2025?app=true"));
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, main.getWindow().getAttributes().softInputMode & LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // A page that loads inside the app must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.teamapp.example/event/2025"));
        assertEquals("https://www.teamapp.example/event/2025", shadowOf(main).getNextStartedActivity().getDataString());

        // 40 is short of complete, so the bar shows until the page finishes.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // The SSL error arrives after new progress, and it must hide the bar too.
        client.onReceivedSslError(web, new android.webkit.SslErrorHandler(), null);
        assertEquals(View.GONE, main.progressBar.getVisibility());
    }

    @Test
    public void popupOpensAndCloses() {
        MainActivity main = launch(null).get();
        DetailPageFragment popup = openPopup(main);
        WebView popupWeb = main.popupWebView;
        assertTrue(shadowOf(popupWeb).getWebViewClient().shouldOverrideUrlLoading(popupWeb, "teamapp://closePopup"));
        assertClosed(main, popup);

        popup = openPopup(main);
        shadowOf(main.webView).getWebChromeClient().onCloseWindow(main.popupWebView);
        assertClosed(main, popup);

        popup = openPopup(main);
        ShadowWebView web = shadowOf(main.webView);
        // The interface object is the page's view of the DLP state, so setting it here stands for
        // the page's script setting it.
        DlpState dlp = (DlpState) web.getJavascriptInterface("isdlpshown");
        dlp.setShown(true);
        popup.getDialog().onBackPressed();
        assertEquals("javascript:cnspayAppClose()", web.getLastLoadedUrl());
        dlp.setShown(false);
        web.setCanGoBack(true);
        popup.getDialog().onBackPressed();
        // The history that counts is the main web view's, as setCanGoBack was set on its shadow.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(main.popupShown);
        web.setCanGoBack(false);
        popup.getDialog().onBackPressed();
        assertClosed(main, popup);
    }

    /**
     * An error in a subresource leaves the page as it is. A main-frame error hides the web view
     * and shows the container with the page_load_error title. The back icon restores the web view
     * and reloads it once.
     */
    @Test
    public void mainFrameErrorShowsRetry() {
        MainActivity main = launch(null).get();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        client.onReceivedError(main.webView, request(false), error);
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertEquals(View.GONE, main.popupContainer.getVisibility());
        client.onReceivedError(main.webView, request(true), error);
        assertEquals(View.GONE, main.webView.getVisibility());
        assertEquals(View.VISIBLE, main.popupContainer.getVisibility());
        assertEquals(app.getString(R.string.page_load_error), ((TextView) main.findViewById(R.id.popup_title)).getText().toString());

        main.findViewById(R.id.iv_history_back).performClick();
        assertEquals(View.VISIBLE, main.webView.getVisibility());
        assertEquals(View.GONE, main.popupContainer.getVisibility());
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());
    }

    /**
     * The proxy answers every method with mainFrame, so isForMainFrame reports it; the test calls
     * only boolean methods on it.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /**
     * Back is handled in this order: the DLP close call, then web history, then finishing. The
     * final onBackPressed leaves the goBack count at 1 and finishes the activity.
     */
    @Test
    public void backKey() {
        MainActivity main = launch(null).get();
        ShadowWebView web = shadowOf(main.webView);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        DlpState dlp = (DlpState) web.getJavascriptInterface("isdlpshown");
        dlp.setShown(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("javascript:cnspayAppClose()", web.getLastLoadedUrl());

        dlp.setShown(false);
        web.setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    /** The system's permission dialog answers the last request. */
    static void answerPermissions(ShadowActivity activity, int... grants) {
        // Skips other started-for-result entries until it reaches the permission dialog's intent;
        // if none is queued, the loop throws on a null entry.
        ShadowActivity.IntentForResult dialog;
        do {
            dialog = activity.getNextStartedActivityForResult();
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.intent.getAction()));
        // Names come from the last request and grants are matched to them by position; 0 is
        // granted and -1 denied.
        activity.receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", activity.getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    /**
     * Walks the page's file chooser through permission outcomes, the gallery pick, cancel and
     * camera capture; each call adds one entry to results.
     */
    @Test
    public void fileUploadFromPage() throws Exception {
        MainActivity main = launch(null).get();
        ShadowActivity activity = shadowOf(main);
        WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
        List<Uri[]> results = new ArrayList<>();

        assertTrue(chrome.onShowFileChooser(main.webView, results::add, null));
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        // On API 33 and above the request is code 2, for the camera and media images.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, IMAGES}, request.requestedPermissions);
        answerPermissions(activity, -1, -1);
        // If every permission is denied, no chooser opens and the page's callback receives null,
        // which releases the page's file input.
        assertNull(activity.getNextStartedActivityForResult());
        assertNull(results.get(0));
        chrome.onShowFileChooser(main.webView, results::add, null);
        answerPermissions(activity, 0, 0);
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertEquals(4112, chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked item comes back in the result's data and is passed on as a one-element array.
        assertArrayEquals(new Uri[]{picked}, results.get(1));

        // Below API 33 the request is 123 (storage and camera): both must be granted.
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", CAMERA};
        main.onRequestPermissionsResult(123, storage, new int[]{0, -1});
        // Granting storage but denying the camera shows the toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please grant storage"));
        assertNull(activity.getNextStartedActivityForResult());
        chrome.onShowFileChooser(main.webView, results::add, null);
        // Leaves in the queue only what the 123 result starts, so the next read is the chooser.
        activity.clearNextStartedActivities();
        main.onRequestPermissionsResult(123, storage, new int[]{0, 0});
        chooser = activity.getNextStartedActivityForResult();
        activity.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancelled chooser gives the callback null.
        assertNull(results.get(2));

        // With a camera app and the permissions, the chooser also offers a capture into a new file.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter("android.media.action.IMAGE_CAPTURE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // as on a device, the public folders are in external storage; FileProvider keeps the
        // folders of the process's first test
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The Pictures folder has to exist for the capture file to be created in it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // With both permissions already granted, onShowFileChooser starts the chooser at once
        // without asking.
        shadowOf(app).grantPermissions(CAMERA, IMAGES);
        assertTrue(chrome.onShowFileChooser(main.webView, results::add, null));
        chooser = activity.getNextStartedActivityForResult();
        // The capture intent is the first initial intent, and its "output" extra
        // (MediaStore.EXTRA_OUTPUT) must be the FileProvider content URI the app kept.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(main.cameraImageUri, capture.getParcelableExtra("output"));
        assertEquals("content", main.cameraImageUri.getScheme());
        // RESULT_OK with no data means the camera wrote to the output file, so the callback
        // receives cameraImageUri.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{main.cameraImageUri}, results.get(3));
        // a camera app that answers with an empty intent
        chrome.onShowFileChooser(main.webView, results::add, null);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{main.cameraImageUri}, results.get(4));
    }

    /**
     * A call on the mylgid bridge starts ActivityMyLgId for result code 12336 with the sign-in
     * URL. Cancelling reloads HOME and keeps the popup. Success decodes the Base64 redirect_url,
     * loads it, destroys the popup web view and closes the popup.
     */
    @Test
    public void signInHandOff() {
        MainActivity main = launch(null).get();
        DetailPageFragment popup = openPopup(main);
        WebView popupWeb = main.popupWebView;
        ((MyLgIdBridge) shadowOf(main.webView).getJavascriptInterface("mylgid")).callActivityMyLgId("https://www.memberid.example/login");
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12336, signIn.requestCode);
        assertEquals(ActivityMyLgId.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals("https://www.memberid.example/login", signIn.intent.getStringExtra("MYLGID_URL"));

        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(HOME, shadowOf(main.webView).getLastLoadedUrl());
        assertTrue(main.popupShown);

        String redirect = "https://www.teamapp.example/m/mypage";
        // NO_WRAP keeps the encoded value on one line, with no trailing newline.
        String encoded = Base64.encodeToString(redirect.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("redirect_url", encoded));
        assertEquals(redirect, shadowOf(main.webView).getLastLoadedUrl());
        assertTrue(shadowOf(popupWeb).wasDestroyCalled());
        assertClosed(main, popup);
    }
}
