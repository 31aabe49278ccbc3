/*
 * Tests ActivityMyLgId, which opens a sign-in page in a custom tab and returns the redirect to
 * MainActivity. Each test first clears the start timestamp and moves the clock two seconds on,
 * because the activity refuses a start within 1000 ms of its last one. Helpers fake the device: a
 * browser offering the custom tabs service, SIM details on the telephony shadow, and a base64
 * encoder for redirect URLs carried by the mylgid callback. The flows covered are a refused URL,
 * the full hand-off from the web bridge through the tab and ExternalLinkActivity back to the web
 * view, and the store dialog when no browser is installed.
 */
package com.wellevel.mylgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;

import app.bridge.MyLgIdBridge;

import com.torraro.lgtwins.mobileapp.MainActivity;
import com.wellevel.mylgid.activity.ActivityMyLgId;
import com.wellevel.mylgid.activity.ExternalLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import util.PermissionUtils;

/** The sign-in module (issue 9): the custom tab opened with its parameters and the callback's result. */
@RunWith(RobolectricTestRunner.class)
public class MyLgIdTest {
    static final String SIGN_IN = "https://auth.example/login";
    /**
     * Query appended to the sign-in URL ahead of uplus_yn or the USIM parameters; it starts with
     * ?& exactly as the expected URIs compare it.
     */
    static final String PARAMS = "?&mobwebflag=mobapp&packagename=com.torraro.lgtwins.mobileapp";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noRecentSignIn() {
        // onCreate refuses a start within 1000 ms of the last one (the clock restarts per test)
        ActivityMyLgId.sessionState.startTs = 0;
        // Two seconds after a zero start time leaves 2000 ms since the last start, above the 1000
        // ms limit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    /** A browser that offers custom tabs, as the package manager lists it. */
    static void installBrowser(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = pkg;
        browser.activityInfo.name = pkg + ".Main";
        // The browsable VIEW entry makes the package able to open http links; the service entry
        // below marks it as offering custom tabs.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null)), browser);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = pkg;
        service.serviceInfo.name = pkg + ".CustomTabsService";
        // The service query is tied to the package with setPackage, so each browser added this way
        // needs its own entry.
        pm.addResolveInfoForIntent(new Intent("android.support.customtabs.action.CustomTabsService").setPackage(pkg), service);
    }

    static void sim(String operator) {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperatorName(operator);
        // These values reappear URL-encoded in UsimAgentTest's USIM parameters; for example
        // +821012345678 becomes %2B821012345678.
        shadowOf(telephony).setLine1Number("+821012345678");
        shadowOf(telephony).setImei("356938035643809");
        shadowOf(telephony).setSimSerialNumber("8982050000123456789");
    }

    static ActivityController<ActivityMyLgId> signIn(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyLgId.class).putExtra("MYLGID_URL", url);
        // setup() runs create through resume, so the activity's start checks have already run when
        // this returns.
        return Robolectric.buildActivity(ActivityMyLgId.class, intent).setup();
    }

    static String base64(String url) {
        // NO_WRAP keeps the encoding on one line, so it fits in a query parameter without line
        // breaks.
        return Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void invalidUrlIsRefused() {
        ActivityMyLgId activity = signIn("https://www.teamapp.example/login").get();
        // A URL off the sign-in host ends with a toast, a cancelled result and no tab.
        assertEquals(app.getString(R.string.err_unvalid_request_url), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the next start within 1000 ms of the last one is refused before anything is asked
        ActivityMyLgId again = signIn(SIGN_IN).get();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void signInTabCallbackAndMainActivity() {
        installBrowser("com.android.chrome");
        sim("SKTelecom");
        // Every permission in PermissionUtils.PERMISSIONS is granted up front, so no request
        // interrupts the flow.
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.webView;
        ((MyLgIdBridge) shadowOf(web).getJavascriptInterface("mylgid")).callActivityMyLgId(SIGN_IN);
        ShadowActivity.IntentForResult handOff = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity's for-result intent is replayed into a controller, so the activity gets the
        // same extras it would on a device.
        ActivityController<ActivityMyLgId> controller = Robolectric.buildActivity(ActivityMyLgId.class, handOff.intent).setup();
        ActivityMyLgId activity = controller.get();

        ShadowActivity.IntentForResult tab = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, tab.requestCode);
        assertEquals("com.android.chrome", tab.intent.getPackage());
        // With this SIM operator uplus_yn is N and no USIM parameters are added; UsimAgentTest
        // shows the Y case.
        assertEquals(Uri.parse(SIGN_IN + PARAMS + "&uplus_yn=N"), tab.intent.getData());
        assertTrue(tab.intent.getBooleanExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false));

        // the page ends on mylgid:…; the system opens ExternalLinkActivity, which hands it over
        String home = "https://www.teamapp.example/m/bbc/mypage";
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("mylgid://callback?redirect_url=" + base64(home)));
        Activity external = Robolectric.buildActivity(ExternalLinkActivity.class, callback).setup().get();
        Intent forwarded = shadowOf(external).getNextStartedActivity();
        assertEquals(ActivityMyLgId.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(external.isFinishing());
        // The tab's own result comes back cancelled before the callback arrives through newIntent.
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        // newIntent delivers the forwarded callback to the running activity, which decodes
        // redirect_url and finishes with RESULT_OK.
        controller.newIntent(forwarded);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is handed back to MainActivity against the original request intent, and its
        // web view then loads the decoded home URL.
        shadowOf(main).receiveResult(handOff.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutBrowserTheStoreIsOffered() {
        sim("KT");
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        ActivityMyLgId activity = signIn(SIGN_IN).get();
        // No browser is installed in this test, so the activity shows a dialog instead of opening
        // a tab.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_open_chrome_xxxxxx), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store link names the browser package the activity wants, and the activity finishes
        // after opening it.
        assertEquals(Uri.parse("market://details?id=com.android.chrome"), store.getData());
        assertTrue(activity.isFinishing());
    }
}
