/*
 * Hosts the app's main WebView and routes incoming URLs between that view, a popup page and
 * outside apps. onCreate binds the layout, sets up the WebView with its JavaScript bridges, loads
 * the home page and routes the URL from the launching intent. It also starts push-token retrieval
 * and asks for notification permission. onNewIntent routes later URLs the same way. The popup
 * state (popupShown, popupWebView, popupDialog) decides which view evaluateScript targets, and
 * loads in the main view tear the popup down first. Scanner, image-picking and login flows run as
 * activities for result, and onActivityResult turns their replies into script calls or page loads,
 * with image picking first passing through the permission callbacks.
 */
package com.torraro.lgtwins.mobileapp;

import listener.MenuClickHandler;

import app.bridge.ExitDialogListener;
import app.bridge.MyLgIdBridge;

import webview.AppChromeClient;
import app.webview.DetailWebClient;
import app.webview.DetailPageFragment;

import link.DlpState;
import app.link.PendingCallback;
import app.link.UrlRouter;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenuItem;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevel.mylgid.activity.ActivityMyLgId;
import com.torraro.lgtwins.mobileapp.service.MyFirebaseMessagingService;
import com.skydoves.powermenu.PowerMenu;

import base.BaseActivity;
import ui.dialog.ClickAction;
import base.TokenTask;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewbinding.ViewBindings;

import gms.PlayServicesChecker;
import gms.PlayServicesVersion;

import push.TokenListener;

import task.TaskSource;

import text.StringConcat;

import widget.MainBinding;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity {
    public static final int DEFAULT_INT;

    /**
     * Activity started with request code 8224 once permission request 1 is granted; while null,
     * that grant starts nothing.
     */
    public Class scannerActivityClass;

    /**
     * Pending WebView file-chooser callback; answered with the chosen Uri or null and then
     * cleared, either in onActivityResult or when a storage or camera permission is denied.
     */
    public ValueCallback filePathCallback;

    /**
     * The popup only counts as open when this, popupWebView and popupShown are all set;
     * evaluateScript and the load methods check all three.
     */
    public DetailPageFragment popupDialog;

    public MainBinding binding;

    public PowerMenu powerMenu;

    public MenuClickHandler menuClickHandler;

    /**
     * While true, openPopupUrl loads the home page before opening the popup; loadInMainWebView and
     * openPopupUrl both clear it.
     */
    public boolean loadHomeFirst = true;

    /**
     * Content Uri the camera intent is told to write to; used as the chooser result when the reply
     * carries no data Uri.
     */
    public Uri cameraImageUri = null;

    /**
     * Exposed to page script as "isdlpshown"; while its shown flag is set, back presses call a
     * page function instead of navigating.
     */
    public final DlpState dlpState = new DlpState();

    public ProgressBar progressBar = null;

    public WebView webView = null;

    public WebView popupWebView = null;

    public RelativeLayout popupContainer = null;

    public boolean popupShown = false;

    /**
     * The name starts with JPEG_, then the current time as yyyyMMdd_HHmmss, then an underscore,
     * with digits added by createTempFile and a .jpg suffix; the file goes in the public Pictures
     * directory, and IOException propagates if it can't be created.
     */
    public static File createImageFile() throws IOException {
        String prefix = StringConcat.concat("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_");
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(prefix, ".jpg", picturesDirectory);
    }

    public final void checkAppVersion(String latestVersion, String callbackName) {
        Log.e("MainActivity", "APP VERSION 2.4.12");
        Log.e("MainActivity", "APP VERSION CODE 154");
        String[] currentParts = "2.4.12".split("[.]");
        String[] latestParts = latestVersion.split("[.]");
        int partCount = Math.max(currentParts.length, latestParts.length);
        // Compare the versions part by part; a missing part counts as 0
        for (int i = 0; i < partCount; i++) {
            int current = 0;
            try {
                current = Integer.parseInt(currentParts[i]);
            } catch (ArrayIndexOutOfBoundsException unused) {
            }
            int latest = 0;
            try {
                latest = Integer.parseInt(latestParts[i]);
            } catch (ArrayIndexOutOfBoundsException unused) {
            }
            if (current < latest) {
                // The dialog can't be cancelled, so the user must press one of the two
                // ExitDialogListener buttons (modes 0 and 1).
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("새 버전으로 업데이트 되었습니다.\nApp 업데이트 후 이용하실 수 있습니다.");
                builder.setCancelable(false);
                builder.setPositiveButton("업데이트", new ExitDialogListener(0, this));
                builder.setNegativeButton("종료", new ExitDialogListener(1, this));
                builder.show();
                return;
            }
            // A higher current part decides the result, so later parts are never compared.
            if (current > latest) {
                break;
            }
        }
        evaluateScript("window." + callbackName + "()");
    }

    public final void routeUrl(String url) {
        if ("".equals(url) || url == null) {
            return;
        }
        // URLs that start with no known pattern and are not app pages are opened outside the app
        int i = 0;
        while (true) {
            // All 29 prefixes were checked without a match.
            if (i >= 29) {
                // Example: an https club-host page with ?app=true stays in the app, while the same
                // page without app=true is handed to an outside viewer in a new task.
                if (!isClubHost(url) || !url.contains("app=true")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                break;
            }
            if (url.startsWith(UrlRouter.whitelistUrls[i])) {
                break;
            }
            i++;
        }
        if ("".equals(url)) {
            return;
        }
        if (url.startsWith("teamapp://detail/?q=")) {
            // The q parameter becomes the URL to open; if it is missing, routing stops.
            url = UrlRouter.getQueryParam(url, "q");
            if (url == null) {
                return;
            }
        } else {
            int j = 0;
            while (true) {
                // No board path matched, so the URL replaces the main view's page.
                if (j >= 3) {
                    loadInMainWebView(url);
                    return;
                }
                if (url.contains(UrlRouter.boardPaths[j])) {
                    break;
                }
                j++;
            }
        }
        // Reached only for unwrapped detail links and URLs containing a board path.
        openPopupUrl(url);
    }

    /**
     * Scheme and host are both compared case-insensitively; plain http or any other host gives
     * false.
     */
    private static boolean isClubHost(String url) {
        Uri parsed = Uri.parse(url);
        return "https".equalsIgnoreCase(parsed.getScheme()) && "www.teamapp.example".equalsIgnoreCase(parsed.getHost());
    }

    /**
     * An open popup is destroyed and dismissed first, with exceptions from either call ignored so
     * the main load still happens, and popupShown is reset. Clearing loadHomeFirst keeps a later
     * openPopupUrl from reloading the home page over this URL.
     */
    public final void loadInMainWebView(String url) {
        if (this.popupShown && this.popupWebView != null && this.popupDialog != null) {
            try {
                this.popupWebView.destroy();
                this.popupDialog.dismissInternal(false, false);
            } catch (Exception unused) {
            }
            this.popupShown = false;
        }
        this.webView.loadUrl(url);
        this.loadHomeFirst = false;
    }

    /**
     * Callable from page script; starts ActivityMyLgId with the URL in extra MYLGID_URL under
     * request code 12336, and onActivityResult decodes the reply.
     */
    @JavascriptInterface
    public void callActivityMyLgId(String url) {
        Intent intent = new Intent(getApplicationContext(), ActivityMyLgId.class);
        intent.putExtra("MYLGID_URL", url);
        startActivityForResult(intent, 12336);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 8224 && resultCode == RESULT_OK) {
            String backTypeName = intent.getStringExtra("backType");
            int backType;
            // Maps the backType extra to 0–3; an unknown name gives -1, and then nothing happens.
            switch (backTypeName) {
                case "back_for_base64":
                    backType = 0;
                    break;
                case "back_for_qrcode":
                    backType = 1;
                    break;
                case "back_for_popup":
                    backType = 2;
                    break;
                case "back_for_load":
                    backType = 3;
                    break;
                default:
                    backType = -1;
                    break;
            }
            // The shared PendingCallback holds a callback name and value set elsewhere; the
            // branches below consume and clear them.
            PendingCallback pendingCallback = PendingCallback.INSTANCE;
            if (backType != 0) {
                if (backType != 1) {
                    if (backType != 2) {
                        if (backType == 3) {
                            // back_for_load replaces the main view's page; back_for_popup opens
                            // the URL through window.open.
                            loadInMainWebView(intent.getStringExtra("open_back_url"));
                        }
                    } else {
                        openPopupUrl(intent.getStringExtra("open_back_url"));
                    }
                } else {
                    // JSONObject.quote makes the ticket a JSON string literal with its quotes
                    // escaped. Ticket ABC gives window.app.setQRCode("ABC");. A pending callback
                    // cb overrides this, giving window.cb("ABC"), and is then cleared.
                    String ticketNo = intent.getStringExtra("tickedNo");
                    String quotedTicketNo = JSONObject.quote(ticketNo);
                    String script = StringConcat.concat("window.app.setQRCode(", quotedTicketNo, ");");
                    String callbackName = pendingCallback.callbackName;
                    if (callbackName != null) {
                        script = "window." + callbackName + "(" + quotedTicketNo + ")";
                        pendingCallback.callbackName = null;
                    }
                    evaluateScript(script);
                }
            } else {
                // Calls the pending callback with pendingValue in single quotes, e.g.
                // window.cb('value'), then clears both fields.
                evaluateScript("window." + pendingCallback.callbackName + "('" + pendingCallback.pendingValue + "')");
                pendingCallback.pendingValue = null;
                pendingCallback.callbackName = null;
            }
        }
        if (requestCode == 4112) {
            ValueCallback callback = this.filePathCallback;
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // A reply with no data Uri falls back to cameraImageUri, the file the camera
                // intent was told to write.
                Uri data = intent == null || intent.getData() == null ? this.cameraImageUri : intent.getData();
                this.filePathCallback.onReceiveValue(new Uri[]{data});
            } else {
                // On cancel, null is passed so the page's file chooser still gets an answer.
                callback.onReceiveValue(null);
            }
            // Cleared so a later chooser cannot reuse this callback.
            this.filePathCallback = null;
        }
        if (requestCode == 12336) {
            if (resultCode == RESULT_OK && intent != null) {
                String redirectUrl = intent.getStringExtra("redirect_url");
                String decodedUrl = null;
                try {
                    // redirect_url holds Base64 (no-wrap) UTF-8 text; if decoding fails,
                    // decodedUrl stays null and nothing loads.
                    decodedUrl = new String(Base64.decode(redirectUrl, Base64.NO_WRAP), StandardCharsets.UTF_8);
                } catch (Exception unused) {
                }
                Log.i("MainActivity", "MYLGID 응답결과 OK : " + decodedUrl);
                if (decodedUrl != null) {
                    loadInMainWebView(decodedUrl);
                    return;
                }
                return;
            }
            // Reached when the result is not OK or has no intent.
            Log.i("MainActivity", "MYLGID 응답결과 NONE");
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.dlpState.shown) {
            this.webView.loadUrl("javascript:cnspayAppClose()");
            return;
        }
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.menuClickHandler = new MenuClickHandler(this);
        // Four-item menu whose clicks go to menuClickHandler; the menu button is hidden further
        // down.
        PowerMenu menu = new PowerMenu.Builder(this)
                .addItem(new PowerMenuItem("홈"))
                .addItem(new PowerMenuItem("로그인"))
                .addItem(new PowerMenuItem("마이페이지"))
                .addItem(new PowerMenuItem("TEST"))
                .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                .setMenuRadius(10.0f)
                .setMenuShadow(10.0f)
                .setTextColor(ContextCompat.getColor(this, R.color.text_01))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(this, R.color.DE6096))
                .setOnMenuItemClickListener(this.menuClickHandler)
                .setSelectedEffect(false)
                .setWidth(540)
                .build();
        this.powerMenu = menu;
        View inflate = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Each required view is looked up in turn, and i tracks the ID being checked so the
        // exception at the end names the first missing view.
        int i = R.id.iv_history_back;
        TextView backView = (TextView) ViewBindings.findChildViewById(inflate, R.id.iv_history_back);
        if (backView != null) {
            i = R.id.menu_button;
            Button button = (Button) ViewBindings.findChildViewById(inflate, R.id.menu_button);
            if (button != null) {
                i = R.id.popup_container;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(inflate, R.id.popup_container);
                if (relativeLayout != null) {
                    i = R.id.popup_title;
                    TextView titleView = (TextView) ViewBindings.findChildViewById(inflate, R.id.popup_title);
                    if (titleView != null) {
                        i = R.id.webView;
                        WebView contentWebView = (WebView) ViewBindings.findChildViewById(inflate, R.id.webView);
                        if (contentWebView != null) {
                            i = R.id.webViewProgress;
                            ProgressBar bar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.webViewProgress);
                            if (bar != null) {
                                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                                MainBinding mainBinding = new MainBinding();
                                mainBinding.root = constraintLayout;
                                mainBinding.backButton = backView;
                                mainBinding.menuButton = button;
                                mainBinding.popupContainer = relativeLayout;
                                mainBinding.popupTitle = titleView;
                                mainBinding.webView = contentWebView;
                                mainBinding.webViewProgress = bar;
                                this.binding = mainBinding;
                                setContentView(constraintLayout);
                                // The URL extra is the start URL, but the intent's data Uri wins
                                // when present.
                                String startUrl = getIntent().getStringExtra("URL");
                                Uri data = getIntent().getData();
                                if (data != null) {
                                    startUrl = data.toString();
                                }
                                this.popupContainer = (RelativeLayout) findViewById(R.id.popup_container);
                                ((TextView) findViewById(R.id.iv_history_back)).setOnClickListener(new ClickAction(6, this));
                                this.progressBar = (ProgressBar) findViewById(R.id.webViewProgress);
                                this.progressBar.setVisibility(View.GONE);
                                this.webView = (WebView) findViewById(R.id.webView);
                                WebSettings settings = this.webView.getSettings();
                                DetailWebClient webClient = new DetailWebClient(this);
                                AppChromeClient chromeClient = new AppChromeClient(this);
                                settings.setJavaScriptEnabled(true);
                                settings.setDomStorageEnabled(true);
                                // Enabling multiple windows and script-opened windows routes
                                // window.open calls, including those from openPopupUrl, to the
                                // chrome client's window creation instead of the main view.
                                settings.setSupportMultipleWindows(true);
                                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                                settings.setAllowFileAccess(true);
                                settings.setAllowContentAccess(true);
                                settings.setAllowUniversalAccessFromFileURLs(false);
                                settings.setAllowFileAccessFromFileURLs(false);
                                settings.setLoadWithOverviewMode(true);
                                settings.setUseWideViewPort(true);
                                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                // Pages are always fetched from the network, never from the
                                // WebView cache.
                                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                                settings.setMediaPlaybackRequiresUserGesture(false);
                                // Pages see the system user agent with " ClubApp" appended.
                                settings.setUserAgentString(settings.getUserAgentString() + " ClubApp");
                                this.webView.setBackgroundColor(getResources().getColor(R.color.white));
                                this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                                this.webView.setScrollbarFadingEnabled(true);
                                this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                // Remote WebView debugging only for debuggable builds
                                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                    WebView.setWebContentsDebuggingEnabled(true);
                                }
                                // Text zoom is pinned at 100% regardless of the system font scale.
                                settings.setTextZoom(100);
                                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.setAcceptCookie(true);
                                cookieManager.setAcceptThirdPartyCookies(this.webView, true);
                                // Page script reaches dlpState as "isdlpshown" and MyLgIdBridge as
                                // "mylgid".
                                this.webView.addJavascriptInterface(this.dlpState, "isdlpshown");
                                this.webView.addJavascriptInterface(new MyLgIdBridge(this), "mylgid");
                                this.webView.setWebViewClient(webClient);
                                this.webView.setWebChromeClient(chromeClient);
                                // The home page loads first; routeUrl may then replace it or open
                                // a popup over it, and it ignores a null startUrl.
                                this.webView.loadUrl("https://www.teamapp.example/m/bbc");
                                routeUrl(startUrl);
                                PlayServicesChecker checker = PlayServicesChecker.INSTANCE;
                                // A status of 0 starts push-token retrieval; any other status
                                // notifies that services are unavailable, and statuses 1, 2, 3 and
                                // 9 first show an error dialog under request code 2404.
                                int status = checker.checkAvailability(this, PlayServicesVersion.MIN_VERSION);
                                if (status != 0) {
                                    if (status == 1 || status == 2 || status == 3 || status == 9) {
                                        checker.createErrorDialog(this, status, 2404, null).show();
                                    }
                                    checker.notifyUnavailable(this);
                                } else {
                                    MyFirebaseMessagingService messagingService = MyFirebaseMessagingService.instance;
                                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                                    // TokenTask runs on the messaging executor with taskSource,
                                    // and TokenListener, bound to the messaging service, is
                                    // registered on that source's task.
                                    TaskSource taskSource = new TaskSource();
                                    TokenTask tokenTask = new TokenTask(firebaseMessaging, 13, taskSource);
                                    firebaseMessaging.executor.execute(tokenTask);
                                    TokenListener tokenListener = new TokenListener(messagingService, 0);
                                    taskSource.task.addListener(tokenListener);
                                }
                                ((Button) this.binding.menuButton).setVisibility(View.GONE);
                                // On API 33 and above, notification permission is requested under
                                // code 1004 when not granted; both branches issue the same
                                // request.
                                if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1004);
                                        return;
                                    } else {
                                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1004);
                                        return;
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.dlpState.shown) {
                this.webView.loadUrl("javascript:cnspayAppClose()");
                return true;
            }
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseBundle extras = intent.getExtras();
        String url = (extras == null || !extras.containsKey("URL") || "".equals(extras.getString("URL"))) ? "" : extras.getString("URL");
        Uri data = intent.getData();
        if (data != null) {
            url = data.toString();
        }
        routeUrl(url);
    }

    /**
     * Opens the URL through the page's window.open, so it arrives as a new window rather than a
     * main-view navigation. If loadHomeFirst is still set, the home page is loaded first, and an
     * open popup is dismissed. Example: /board/1 becomes window.open("/board/1");.
     */
    public final void openPopupUrl(String url) {
        if (this.loadHomeFirst) {
            this.webView.loadUrl("https://www.teamapp.example/m/bbc");
            this.loadHomeFirst = false;
        }
        if (this.popupShown && this.popupWebView != null && this.popupDialog != null) {
            this.popupDialog.dismissInternal(false, false);
        }
        this.webView.evaluateJavascript(StringConcat.concat("window.open(", JSONObject.quote(url), ");"), null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode != 123) {
                    return;
                }
                if (grantResults.length <= 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please grant storage permission to use access your files and camera", Toast.LENGTH_SHORT).show();
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(null);
                    }
                    this.filePathCallback = null;
                    return;
                } else {
                    launchImageChooser();
                    return;
                }
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImageChooser();
                return;
            } else {
                Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                }
                this.filePathCallback = null;
                return;
            }
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (this.scannerActivityClass != null) {
                startActivityForResult(new Intent(this, this.scannerActivityClass), 8224);
                return;
            }
            return;
        }
        // Camera denied for the scanner; no activity is started.
        Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.onResume();
        this.webView.resumeTimers();
    }

    /**
     * Scripts go to the popup only while all three popup fields are set, otherwise to the main
     * view; script results are discarded.
     */
    public final void evaluateScript(String script) {
        WebView targetWebView;
        if (this.popupShown && (targetWebView = this.popupWebView) != null && this.popupDialog != null) {
            targetWebView.evaluateJavascript(script, null);
        } else {
            this.webView.evaluateJavascript(script, null);
        }
    }

    public final void launchImageChooser() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                Log.e("MainActivity", "Unable to create Image File", e);
                imageFile = null;
            }
            if (imageFile != null) {
                // getUriForFile needs a FileProvider declared under this authority; the camera
                // writes to the returned content Uri and is granted write access through the flag.
                this.cameraImageUri = FileProvider.getUriForFile(this, "com.torraro.lgtwins.mobileapp.fileprovider", imageFile);
                intent.putExtra("output", this.cameraImageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = null;
            }
        }
        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setType("image/*");
        Intent[] initialIntents = intent != null ? new Intent[]{intent} : new Intent[0];
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", contentIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
        startActivityForResult(chooserIntent, 4112);
    }

    /**
     * On API 33 and above it needs media-images and camera permission (request code 2), and below
     * that storage and camera (code 123). When they are missing, onRequestPermissionsResult opens
     * the chooser once they are granted or answers the file callback with null.
     */
    public final void checkPermissionsAndPickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                launchImageChooser();
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES"}, 2);
                return;
            }
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            launchImageChooser();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 123);
        }
    }

    static {
        DEFAULT_INT = 0;
    }
}
