/*
 * Tests the USIM step of ActivityMyLgId on a device whose SIM operator calls for it: before the
 * custom tab opens, the activity checks the agent app's version on a worker thread, binds the
 * agent service and adds the SIM serial, phone number and IMEI to the tab URL. Setup installs the
 * browser and SIM through MyLgIdTest's helpers, an agent package at a chosen version name, and a
 * binding from the agent component to a UsimAgent. The tests cover the full path with a terms
 * callback that reopens the tab, an agent older than the required version, and a bind that fails.
 */
package com.wellevel.mylgid;

import static com.wellevel.mylgid.MyLgIdTest.PARAMS;
import static com.wellevel.mylgid.MyLgIdTest.SIGN_IN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import clubserver.ClubServer;

import com.wellevel.mylgid.activity.ActivityMyLgId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import usimagent.UsimAgent;
import util.PermissionUtils;

/** LG U+ on Q and later (issue 10): the USIM agent steps up to the tab with the USIM parameters. */
@RunWith(RobolectricTestRunner.class)
public class UsimAgentTest {
    /**
     * Expected USIM query built from MyLgIdTest.sim: the SIM serial, the line number with +
     * encoded as %2B, and the IMEI.
     */
    static final String USIM = "&usimNumber=8982050000123456789&usimPhone=%2B821012345678&imei=356938035643809";
    static final ComponentName AGENT = new ComponentName("com.priralio.tsmproxy", "com.priralio.tsmproxy.TsmClientService");
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lgUplusDevice() throws Exception {
        ClubServer.start();
        ActivityMyLgId.sessionState.startTs = 0;
        // Same reset as MyLgIdTest, so the 1000 ms restart guard does not refuse the first start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        MyLgIdTest.installBrowser("com.android.chrome");
        MyLgIdTest.sim("LG U+");
        // the agent app: the version API (stubs/clubserver/data/api/agent) names 1.0.5
        agentVersion("1.1.0");
        Intent bind = new Intent("com.priralio.tsmproxy.ITsmClientService").setComponent(AGENT);
        // Binding this intent connects the activity to an in-process UsimAgent built on the
        // application.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, AGENT, new UsimAgent(app));
    }

    void agentVersion(String versionName) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = AGENT.getPackageName();
        agent.versionName = versionName;
        // Installing under the same package name again replaces the version name the activity
        // reads.
        shadowOf(app.getPackageManager()).installPackage(agent);
    }

    /** Runs the main looper until the activity opens a tab or finishes (the version check runs on a worker). */
    static ShadowActivity.IntentForResult awaitTab(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds; the loop stops early once the activity
        // finishes, and null then tells the failure tests that no tab opened.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult tab = shadowOf(activity).getNextStartedActivityForResult();
            if (tab != null) {
                return tab;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agentStepsOpenTheTabWithUsimParameters() throws Exception {
        ActivityController<ActivityMyLgId> controller = MyLgIdTest.signIn(SIGN_IN);
        ActivityMyLgId activity = controller.get();
        // Permissions are not granted yet in this test, so the activity asks for them with request
        // code 1000.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // Consumes the permission dialog's start so awaitTab sees only the tab.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        // One GRANTED entry per requested permission, two here, delivered by hand as the system
        // would after the user accepts.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult tab = awaitTab(activity);
        assertNotNull(tab);
        assertEquals(1000, tab.requestCode);
        // uplus_yn=Y and then the USIM parameters follow PARAMS, where MyLgIdTest sees N and none.
        assertEquals(Uri.parse(SIGN_IN + PARAMS + "&uplus_yn=Y" + USIM), tab.intent.getData());
        assertEquals(15, activity.permissionManager.steps);

        // the page asks for the USIM terms: the tab reopens on the decoded URL with fresh USIM data
        String terms = "https://www.id-service.example/usim/terms";
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mylgid://callback?usim_terms_yn=Y&redirect_url=" + MyLgIdTest.base64(terms))));
        tab = awaitTab(activity);
        // The terms URL gets PARAMS and the USIM data but no uplus_yn.
        assertEquals(Uri.parse(terms + PARAMS + USIM), tab.intent.getData());
        // The activity stays open, waiting on the reopened tab.
        assertFalse(activity.isFinishing());

        controller.pause().stop().destroy();
        // Destroying the activity unbinds the agent connection exactly once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void outdatedAgentEndsTheFlow() throws Exception {
        agentVersion("1.0.4");
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        ActivityMyLgId activity = MyLgIdTest.signIn(SIGN_IN).get();
        // An outdated agent never opens a tab; awaitTab returns null once the activity finishes.
        assertEquals(null, awaitTab(activity));
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.usim_agent_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedBindShowsTheError() throws Exception {
        // Binding to the agent component fails, so the flow ends with an error toast and the
        // activity finishes.
        shadowOf(app).declareComponentUnbindable(AGENT);
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS);
        ActivityMyLgId activity = MyLgIdTest.signIn(SIGN_IN).get();
        assertEquals(null, awaitTab(activity));
        assertEquals(app.getString(2131689636), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
