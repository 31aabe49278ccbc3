/*
 * Runs a browser-based sign-in flow. It checks an https URL from the launching intent against a
 * fixed host list, adds query parameters through a UrlBuilder, and opens the result in a Custom
 * Tab with a browser that offers the Custom Tabs service. When the device operator matches one
 * specific operator string, it first gathers phone number, device ID and SIM serial and sends them
 * as parameters: directly before Android Q, and through a TSM client and an ActivityState handler
 * from Q onward. The callback URL returns through onNewIntent, which writes the outcome into the
 * static sessionState. finish() hands that outcome to setResult, and flowState lets onResume close
 * the screen after the tab returns.
 */
package com.wellevel.mylgid.activity;

import customtab.CustomTabHelper;

import callback.DialogCancelListener;
import callback.DialogClickListener;
import callback.ErrorHandler;
import callback.ResultHolder;

import setup.ActivityState;

import log.Logger;

import util.PermissionUtils;
import util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;

import com.wellevel.mylgid.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import telecom.TelecomInfo;
import request.UrlBuilder;

import tsm.TsmClientHolder;

import locale.LocaleHelper;

public class ActivityMyLgId extends AppCompatActivity {

    /**
     * 마이엘지아이디 진입 화면 URL
     */
    @Keep
    public static final String EXTRA_MYLGID_URL = "MYLGID_URL";

    /**
     * 인증 결과 URL 저장 KEY
     */
    @Keep
    public static final String EXTRA_REDIRECT_URL = "redirect_url";

    @Keep
    public static final String EXTRA_LAUNCH_COUNT = "extra.LAUNCH_COUNT";

    /**
     * Counts live instances across the process. onCreate increments it and onDestroy decrements
     * it. ExternalLinkActivity forwards a callback only while the count is above zero.
     */
    public static final AtomicInteger launchCount = new AtomicInteger(0);

    /**
     * Request code used to launch the tab. onActivityResult matches it to move flowState to 3.
     */
    private static final int CHROME_CUSTOM_TABS_REQUEST_CODE = 1000;

    public TelecomInfo telecomInfo;
    public CustomTabHelper customTabHelper;

    public UrlBuilder urlBuilder;

    /**
     * Set true when the Q-and-later operator path hands control to permissionManager. onCreate
     * resets it to false.
     */
    public boolean permissionPending;
    public String usimSerial;
    public ActivityState permissionManager;
    public TsmClientHolder tsmClient;
    public String imei;
    public String phoneNumber;
    /**
     * Flow phase: 1 is idle, 2 is set once openCustomTab has launched the tab, and 3 is set by
     * onActivityResult. onResume turns 3 back into 1.
     */
    public int flowState = 1;

    /**
     * When true, the next onResume in phase 3 only clears this flag instead of finishing.
     * onNewIntent sets it before re-running the flow, and openCustomTab resets it to false before
     * launching.
     */
    public boolean ignoreNextResume = false;

    /**
     * Set true by sendAllTelephonyData and reset to false in onCreate.
     */
    public boolean awaitingSerial;


    /**
     * startActivityForResult
     */
    public static final ResultHolder sessionState = new ResultHolder();

    /**
     * Records a cancelled result with the message under the "Msg" extra. It does not finish, so
     * the caller decides when the activity closes.
     */
    public static void setResultMessage(String resultMessage) {
        Intent data = new Intent();
        data.putExtra("Msg", resultMessage);
        sessionState.resultCode = Activity.RESULT_CANCELED;
        sessionState.data = data;
    }

    /**
     * 처리 후 결과 설정
     */
    @Override
    public final void finish() {
        // The shared state is cleared only after setResult has taken its values. Clearing it first
        // would report an empty result.
        setResult(sessionState.resultCode, sessionState.data);
        sessionState.clear();

        super.finish();
    }

    /**
     * params is treated as a LinkedHashMap, so openCustomTab appends keys in insertion order, and
     * putting a key again replaces its value. The method does nothing when urlBuilder is null, for
     * example after a rejected redirect in onNewIntent.
     */
    public final void addCommonParams() {
        if (urlBuilder == null) {
            return;
        }

        // 공통 파라미터: mobwebflag, packagename
        ((LinkedHashMap<String, String>) urlBuilder.params).put("mobwebflag", "mobapp");
        ((LinkedHashMap<String, String>) urlBuilder.params).put("packagename", getPackageName());
    }

    /**
     * Sets uplus_yn to "Y" only on a case-insensitive match of the operator string, otherwise "N".
     * Calling equalsIgnoreCase on the literal means a null telecom also yields "N".
     */
    public final void setUplusFlag(String telecom) {
        if (urlBuilder == null) {
            return;
        }

        String uplusStatusYn = "N";

        if ("LG U+".equalsIgnoreCase(telecom)) {
            uplusStatusYn = "Y";
        }

        ((LinkedHashMap<String, String>) urlBuilder.params).put("uplus_yn", uplusStatusYn);
    }

    private static boolean isMyLgIdUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost();
        return "id-service.example".equalsIgnoreCase(host)
                || "www.id-service.example".equalsIgnoreCase(host)
                || "auth-stage.example".equalsIgnoreCase(host)
                || "auth.example".equalsIgnoreCase(host);
    }

    /**
     * The values come from readSimInfo, so that method must run first. Each value is passed
     * through Utils.encode before it is stored, because openCustomTab appends values as they are.
     */
    public final void addUsimParams() {
        if (urlBuilder == null) {
            return;
        }

        ((LinkedHashMap<String, String>) urlBuilder.params).put("usimNumber", Utils.encode(usimSerial));
        ((LinkedHashMap<String, String>) urlBuilder.params).put("usimPhone", Utils.encode(phoneNumber));
        ((LinkedHashMap<String, String>) urlBuilder.params).put("imei", Utils.encode(imei));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code leave flowState unchanged.
        if (CHROME_CUSTOM_TABS_REQUEST_CODE == requestCode) {
            // 인증 결과를 받음
            flowState = 3;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The count is incremented before any early finish below. onDestroy decrements it, so the
        // count stays balanced even when onCreate exits early.
        ActivityMyLgId.launchCount.incrementAndGet();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylgid);


        // Finishes when the shared start timestamp is within 1000 ms of now. For example, a start
        // 500 ms ago gives an elapsed time of 500, which is at most 1000, so the activity finishes
        // with whatever sessionState holds.
        if (System.currentTimeMillis() - ActivityMyLgId.sessionState.startTs <= 1000) {
            Log.w("MyLgId/Lifecycle", "Finish ActivityMyLgId. It has been activated in less than 1000 ms.");

            finish();
            return;
        } else {
            // Draws an opaque status bar in the app color with dark icons, and hides the action
            // bar.
            int statusBarColor = ContextCompat.getColor(this, R.color.status_bar);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        // Resets the shared result to "cancelled, no data", so every early finish below reports
        // cancellation.
        ActivityMyLgId.sessionState.resultCode = Activity.RESULT_CANCELED;
        ActivityMyLgId.sessionState.data = null;
        ActivityMyLgId.sessionState.clear();

        telecomInfo = new TelecomInfo(this);
        customTabHelper = new CustomTabHelper(this);

        permissionPending = false;
        awaitingSerial =false;

        Intent intent = getIntent();
        if (null != intent) {
            // 1. callback url check
            Uri data = intent.getData();
            // An ACTION_VIEW intent, or a data URI with the mylgid scheme, is a callback reaching
            // a fresh instance that has no flow running, so it is dropped. Because && binds
            // tighter than ||, the scheme test applies only when data is non-null.
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    || data != null && "mylgid".equalsIgnoreCase(data.getScheme())) {
                Log.e("ActivityMyLgId", "Ignored the custom tabs callback url. No Activity waiting for a callback.");
                finish();
                return;
            }
        }

        // 2. Parsing url / Activate MyLgId
        String myLgIdUrl = intent.getStringExtra(ActivityMyLgId.EXTRA_MYLGID_URL);

        // A missing or empty URL skips this block and falls through to the invalid-url handling.
        if (!TextUtils.isEmpty(myLgIdUrl)) {
            Uri validUrl = Uri.parse(myLgIdUrl);

            // protocol(scheme) is only support 'https'
            if ("https".equalsIgnoreCase(validUrl.getScheme())) {
                String validHost = validUrl.getHost();

                // host 는 고정
                if ("id-service.example".equalsIgnoreCase(validHost)
                        || "www.id-service.example".equalsIgnoreCase(validHost)
                        || "auth-stage.example".equalsIgnoreCase(validHost)
                        || "auth.example".equalsIgnoreCase(validHost)
                ) {
                    urlBuilder = new UrlBuilder(myLgIdUrl);

                    addCommonParams();

                    // 3. check telecom & readSimInfo / start customTabs
                    String[] permissions = PermissionUtils.PERMISSIONS;

                    if (PermissionUtils.hasPermissions(this, permissions)) {
                        startPermissionFlow();

                    } else {
                        if (PermissionUtils.shouldShowRationale(this, permissions)) {
                            Utils.showDialog(new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setMessage(R.string.permissions_explained)
                                .setPositiveButton(R.string.go_to_settings, new DialogClickListener(this, 0))
                                .setNegativeButton(R.string.later, new DialogClickListener(this, 1)));
                        } else {
                            ActivityCompat.requestPermissions(this, permissions, 1000);
                        }
                    }
                    // Returning here skips the invalid-url handling below.
                    return;
                }
            }
        }
        // 3. Invalid requesturl
        Log.e("ActivityMyLgId", "Invalid request url. Only support https and mylgid related hosts.");
        Toast.makeText(this, R.string.err_unvalid_request_url, Toast.LENGTH_SHORT).show();

        setResultMessage("지원하지 않는 url 입니다." + " https 의 mylgid 서버만 이용 할 수 있습니다.");

        finish();
    }

    @Override
    public final void onDestroy() {
        // Balances the increment made in onCreate.
        ActivityMyLgId.launchCount.decrementAndGet();
        // Applies only when the Q-and-later path created permissionManager. The TSM client is
        // unregistered and then unbound, each step in its own try so the unbind still runs if the
        // unregister fails. The service is then nulled.
        if (null != permissionManager) {
            TsmClientHolder tsmHolder = permissionManager.tsmClient;
            if (tsmHolder != null && tsmHolder.service != null) {
                try {
                    Logger.log(Log.ERROR, "UsumLib", "TsmClient, unregsiterClient: " + tsmHolder.clientId);
                    tsmHolder.service.unregisterClient(tsmHolder.clientId);
                } catch (RemoteException e) {
                    Logger.logError("UsumLib", "TsmClient, disconnectFromService unregisterClient", e);
                }
                try {
                    tsmHolder.activity.unbindService(tsmHolder.connection);
                } catch (Exception e) {
                    Logger.logError("UsumLib", "TsmClient, disconnectFromService unbindService", e);
                }
                tsmHolder.service = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null == intent) {
            setResultMessage("response null");
            finish();
            return;
        }

        // 인증 결과 핸들링
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // 정상 응답 처리
            Uri uri = intent.getData();
            if (null == uri) {
                setResultMessage("response uri null");
                return;
            }
            // Compares the whole URI text, so only a string starting with "mylgid:" passes, in
            // lowercase.
            if (!String.valueOf(uri).startsWith("mylgid:")) {
                setResultMessage("scheme not mylgid");
                return;
            }

            String resultUrl = uri.getQueryParameter("redirect_url");
            String usimTermsYn = uri.getQueryParameter("usim_terms_yn");


            // With no redirect_url, the flow ends as success with no data.
            if (null == resultUrl) {
                sessionState.resultCode = Activity.RESULT_OK;
                sessionState.data = null;
                finish();
                return;
            }

            // When usim_terms_yn is "Y", redirect_url holds a Base64 (NO_WRAP) follow-up URL,
            // which is re-run with SIM parameters. Any other value returns the raw redirect_url in
            // the result extra.
            if (null != usimTermsYn && usimTermsYn.equalsIgnoreCase("Y")) {

                String newUrl = null;
                try {
                    // A decode failure leaves newUrl null, which makes urlBuilder null.
                    // openCustomTab then logs and returns without opening a tab.
                    newUrl = new String(Base64.decode(resultUrl, Base64.NO_WRAP), Utils.CHARSET);
                } catch (Exception e) {
                    // 디코딩 실패 시 url 없음으로 처리
                }

                // https 의 mylgid 서버가 아닌 경우 url 없음으로 처리
                if (null != newUrl && !isMyLgIdUrl(newUrl)) {
                    Log.e("ActivityMyLgId", "Invalid redirect url. Only support https and mylgid related hosts.");
                    newUrl = null;
                }

                urlBuilder = null == newUrl ? null : new UrlBuilder(newUrl);
                addCommonParams();

                // Only the matched operator continues. Any other operator gets a cancelled "wrong
                // telecom" result and finishes below.
                if ("LG U+".equalsIgnoreCase(telecomInfo.operator)) {
                    ignoreNextResume = true;

                    // From Q onward, the data is requested from the TSM client and no tab is
                    // opened here, so the activity stays open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sendAllTelephonyData();
                        return;
                    }

                    // Before Q, the SIM values are read, added to the rebuilt URL and the tab is
                    // opened again.
                    readSimInfo();
                    addUsimParams();

                    openCustomTab();
                    return;
                }
                setResultMessage("wrong telecom");
            } else {
                Intent result = new Intent();
                result.putExtra(EXTRA_REDIRECT_URL, resultUrl);
                // 결과 set
                sessionState.resultCode = Activity.RESULT_OK;
                sessionState.data = result;
            }
        } else {
            return;
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 101 results drive permissionManager. An empty grantResults array leaves
            // hasPermission true. If all permissions are granted, step bit 1 is set, running is
            // cleared and message 1 is sent. A denial on the first request still continues the
            // flow, while later denials show an error.
            case 101:
                boolean hasPermission = true;
                for(int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }

                if (hasPermission) {
                    permissionManager.steps |= 1;
                    permissionManager.running = false;
                    permissionManager.handler.sendEmptyMessage(1);
                } else {
                    if (permissionManager.preferences.getBoolean("isFirstRequestPermissions", true)) {
                        permissionManager.running = false;
                        permissionManager.handler.sendEmptyMessage(1);
                    } else {
                        permissionManager.showError(2131689632);
                    }
                }

                // The first-request flag is cleared after either branch, so only the very first
                // denial continues the flow.
                permissionManager.preferences.edit()
                        .putBoolean("isFirstRequestPermissions", false)
                        .apply();
                break;

            // Answers the request made in onCreate. A denial that can still show a rationale
            // finishes with the cancelled result. Otherwise a dialog pointing to settings is shown
            // (listener codes 3 and 4).
            case 1000:
                boolean allGranted = true;
                for(int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    startPermissionFlow();

                } else {
                    if (PermissionUtils.shouldShowRationale(this, PermissionUtils.PERMISSIONS)) {
                        finish();
                    } else {
                        Utils.showDialog(new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.permissions_explained_execusive)
                            .setPositiveButton(R.string.go_to_settings, new DialogClickListener(this, 3))
                            .setNegativeButton(R.string.later, new DialogClickListener(this, 4)));
                    }
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 커스텀 탭에서 돌아온 경우 처리
        if (3 == flowState) {
            flowState = 1;
            if (ignoreNextResume) {
                ignoreNextResume = false;
            } else {
                finish();
            }
        }
    }

    /**
     * Asks the TSM service for six telephony values, each in its own try so one failure does not
     * skip the rest. If tsmClient or its service is null, every call throws and is caught. The
     * phone number is read directly only when permissions are held.
     */
    public final void sendAllTelephonyData() {

        awaitingSerial = true;

        if (PermissionUtils.hasPermissions(this, PermissionUtils.PERMISSIONS)) {
            TelephonyManager telephonyManager = ContextCompat.getSystemService(this, TelephonyManager.class);
            try {
                phoneNumber = telephonyManager != null ? telephonyManager.getLine1Number() : null;
            } catch (Exception e) {
                // 읽을 수 없는 경우 무시
            }
        }

        try {
            tsmClient.service.requestTelephonyAuthNumber(tsmClient.clientId);
        } catch (Exception e) {
        }
        try {
            tsmClient.service.requestTelephonyUsimSerialNumber(tsmClient.clientId);
        } catch (Exception e) {
        }
        try {
            tsmClient.service.requestTelephonyLabel(tsmClient.clientId);
        } catch (Exception e) {
        }
        try {
            tsmClient.service.requestTelephonyLibVersion(tsmClient.clientId);
        } catch (Exception e) {
        }
        try {
            tsmClient.service.requestTelephonyProviderCode(tsmClient.clientId);
        } catch (Exception e) {
        }
        try {
            tsmClient.service.requestTelephonySubscriberId(tsmClient.clientId);
        } catch (Exception e) {
        }
    }

    /**
     * [유플러스인 경우]
     * 유심 정보(전화번호, IMEI, 유심 시리얼) 수집
     */
    public final void readSimInfo() {
        // Does nothing without the permissions or a TelephonyManager. All three reads share one
        // try, so if getDeviceId throws, phoneNumber is already set while imei and usimSerial keep
        // their earlier values.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.PERMISSIONS)) {
            return;
        }

        TelephonyManager telephonyManager = ContextCompat.getSystemService(this, TelephonyManager.class);
        if (telephonyManager == null) {
            return;
        }

        try {
            phoneNumber = telephonyManager.getLine1Number();
            imei = telephonyManager.getDeviceId();
            usimSerial = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            // 읽을 수 없는 경우 무시
        }
    }

    /**
     * For the matched operator on Q and later, ActivityState is created once, marked pending,
     * given step bit 1 if the permissions are already held, and sent message 1. It returns without
     * a tab, leaving further progress to that handler. Before Q it reads the SIM first, and other
     * operators only get the flag.
     */
    public final void startPermissionFlow() {
        if ("LG U+".equalsIgnoreCase(telecomInfo.operator)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (permissionManager == null) {
                    permissionManager = new ActivityState(this, new ErrorHandler(this));
                }
                permissionPending = true;
                ActivityState pm = permissionManager;
                if (PermissionUtils.hasPermissions(pm.activity, PermissionUtils.PERMISSIONS)) {
                    pm.steps |= 1;
                }
                pm.handler.sendEmptyMessage(1);
                return;
            }

            setUplusFlag(telecomInfo.operator);
            readSimInfo();
            addUsimParams();

        } else {
            setUplusFlag(telecomInfo.operator);
        }

        openCustomTab();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Open Chrome custom tabs
     */
    public final void openCustomTab() {
        // With no builder, only a log entry is written; no tab opens and the activity stays.
        UrlBuilder builder = urlBuilder;
        if (null == builder) {
            Log.e("ActivityMyLgId", "Can not start custom tabs. url builder is null.");
            return;
        }

        // 파라미터를 붙여 인증 URL 생성
        String baseUrl = (String) builder.baseUrl;
        StringBuilder urlText = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")) {
            urlText.append("?");
        }
        LinkedHashMap<String, String> params = (LinkedHashMap<String, String>) builder.params;
        for (String key : params.keySet()) {
            urlText.append("&");
            urlText.append(key);
            urlText.append("=");
            urlText.append(params.get(key));
        }
        String url = urlText.toString();

        ignoreNextResume = false;

        CustomTabHelper helper = customTabHelper;
        PackageManager packageManager = ((Activity) helper.activity).getPackageManager();
        // An http probe intent is used to list the installed browsers.
        Intent browserIntent = new Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null));

        // 커스텀 탭을 지원하는 브라우저 목록 (기본 브라우저 우선)
        List<ResolveInfo> browserPackages = new ArrayList<>();
        // The default browser goes first if it exposes a Custom Tabs service, followed by every
        // browser that does. The default can therefore appear twice, and only the first match
        // below is used.
        List<ResolveInfo> defaultBrowsers = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!defaultBrowsers.isEmpty()) {
            ResolveInfo info = defaultBrowsers.get(0);
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                browserPackages.add(info);
            }
        }
        for (ResolveInfo info : packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_ALL)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                browserPackages.add(info);
            }
        }

        String browser = null;
        // 1. check Chrome, Samsung or Naver Whale Browsers
        for (ResolveInfo info : browserPackages) {
            String pkg = info.activityInfo.packageName;

            if ("com.android.chrome".equalsIgnoreCase(pkg)
                    || "com.sec.android.app.sbrowser".equalsIgnoreCase(pkg)
                    || "com.naver.whale".equalsIgnoreCase(pkg)) {
                browser = info.activityInfo.packageName;
                break;
            }
        }

        // 2. 지원 브라우저가 없는 경우
        if (null == browser) {
            // With no qualifying browser, a dialog is shown (listener code 2 plus a cancel
            // listener). flowState stays unchanged.
            Utils.showDialog(new AlertDialog.Builder(this)
                    .setMessage(R.string.msg_open_chrome_xxxxxx)
                    .setPositiveButton(2131689628, new DialogClickListener(this, 2))
                    .setOnCancelListener(new DialogCancelListener(this)));
        } else {
            // 3. 선택한 브라우저로 커스텀 탭 실행
            Activity activity = (Activity) helper.activity;
            // Builds the Custom Tabs intent by hand with raw extra keys. Both colors are -1, which
            // as an ARGB int is opaque white.
            Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);
            customTabsIntent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            Bundle colorScheme = new Bundle();
            colorScheme.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", -1);
            colorScheme.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", -1);
            customTabsIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            // The session extra must be present, even with a null binder, for the browser to treat
            // the intent as a Custom Tab.
            if (!customTabsIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle session = new Bundle();
                BundleCompat.putBinder(session, "android.support.customtabs.extra.SESSION", null);
                customTabsIntent.putExtras(session);
            }
            customTabsIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            customTabsIntent.putExtras(new Bundle());
            customTabsIntent.putExtras(colorScheme);
            customTabsIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            String language = LocaleHelper.getDefaultLocale();
            // An Accept-Language header with the default locale is added only when the locale is
            // non-empty and no such header exists yet.
            if (!TextUtils.isEmpty(language)) {
                Bundle headers;
                if (customTabsIntent.hasExtra("com.android.browser.headers")) {
                    headers = customTabsIntent.getBundleExtra("com.android.browser.headers");
                } else {
                    headers = new Bundle();
                }
                if (!headers.containsKey("Accept-Language")) {
                    headers.putString("Accept-Language", language);
                    customTabsIntent.putExtra("com.android.browser.headers", headers);
                }
            }
            customTabsIntent.setData(Uri.parse(url));
            customTabsIntent.setPackage(browser);
            // The referrer carries the app version, or "not_found" if the package lookup fails.
            String versionName = "not_found";
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // 버전을 알 수 없으면 not_found 유지
            }
            customTabsIntent.putExtra("android.intent.extra.REFERRER_NAME",
                    "android-app://" + activity.getPackageName() + "/mylgid?sdk=0.1.15&app=" + versionName);
            // Closing the tab delivers request code 1000 to onActivityResult, which moves the
            // phase from 2 to 3.
            activity.startActivityForResult(customTabsIntent, CHROME_CUSTOM_TABS_REQUEST_CODE);
            flowState = 2;
        }
    }

}
