/*
 * Exercises push handling under Robolectric: the messaging service turns a remote message into a
 * badge count and a notification, keeps a new FCM token and subscribes it to the "all" topic,
 * MainActivity asks for a token only once a Play services package at the minimum version is
 * installed, and the web view's getData and setData URLs return the token and change topics. The
 * service's shared instance and the FirebaseMessaging object live across tests, so setUp clears
 * the token and topics each time. Token fetches and topic changes finish off the main thread, so
 * await polls them while draining the main looper.
 */
package com.torraro.lgtwins.mobileapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import clubserver.ClubServer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.torraro.lgtwins.mobileapp.service.MyFirebaseMessagingService;

import gms.PlayServicesVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Push messages and the FCM token: the messaging service, MainActivity's start and the page's FCM commands. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions compare the service's stored token and the subscribed topics against this
     * object's token and topics set.
     */
    private final FirebaseMessaging messaging = FirebaseMessaging.getInstance();

    @Before
    public void setUp() throws Exception {
        ClubServer.start();
        // The token sits on a shared static instance, so a value left by an earlier test would let
        // the no-Play-services check see a token it never fetched.
        MyFirebaseMessagingService.instance.token = null;
        // Topics accumulate on the same messaging object across tests; clearing them makes each
        // contains check reflect only this test's subscriptions.
        messaging.topics.clear();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds in all, idling the main looper after each
     * sleep so callbacks posted by background work get to run; the final assertTrue fails the test
     * if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Registers a package under the Play services name whose long version code is exactly
     * PlayServicesVersion.MIN_VERSION, so the app's availability check sees the lowest version it
     * takes.
     */
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.setLongVersionCode(PlayServicesVersion.MIN_VERSION);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void messageCountsTheBadgeAndShowsTheNotification() {
        // create() runs the service's onCreate, which constructing the class directly would skip.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String page = "https://www.teamapp.example/m/bbc/news";
        service.onMessageReceived(new RemoteMessage("/topics/all", Collections.singletonMap("URL", page),
                new RemoteMessage.Notification("Game day", "Gates open at 5", null)));

        // The first message raises the stored badge_count from 0 to 1 and the second below takes
        // it to 2, so the count grows by one per message rather than being set.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("badge_count", 0));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Channel id, channel name, icon and colour are read by raw resource ids, so these checks
        // break if the generated resource values change.
        NotificationChannel channel = manager.getNotificationChannel(app.getString(2131689531));
        assertEquals(app.getString(2131689532), channel.getName().toString());
        // Both messages use notification id 2020, so the second replaces the first and the same id
        // is read again below.
        Notification notification = shadowOf(manager).getNotification(2020);
        assertEquals(app.getString(2131689531), notification.getChannelId());
        assertEquals(2131165324, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(2131034163), notification.color);
        assertEquals("Game day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gates open at 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        // The first message has no image URL, so no large icon is set.
        assertNull(notification.getLargeIcon());
        // Tapping the notification fires this pending intent, which opens MainActivity with the
        // message's URL extra.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("URL"));

        // With an image URL the picture comes from the club server: large icon and big picture.
        String lineup = "https://www.teamapp.example/m/bbc/lineup";
        service.onMessageReceived(new RemoteMessage("/topics/all", Collections.singletonMap("URL", lineup),
                new RemoteMessage.Notification("Photo", "Today's lineup", "https://www.teamapp.example/push/banner.png")));

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("badge_count", 0));
        // Same id 2020, now holding the second message's title.
        notification = shadowOf(manager).getNotification(2020);
        assertEquals("Photo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The content intent now carries the second URL, so the earlier pending intent's extra was
        // replaced and not kept.
        assertEquals(lineup, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("URL"));
    }

    @Test
    public void newTokenIsKeptAndSubscribesToAll() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Passes in the messaging object's own token, so the equality below checks that the
        // service stored exactly the value it was given.
        service.onNewToken(messaging.getToken());

        assertEquals(messaging.getToken(), service.token);
        // The subscription to "all" completes asynchronously, hence the wait instead of an
        // immediate contains check.
        await(() -> messaging.topics.contains("all"));
    }

    @Test
    public void startAsksForTheTokenOnlyWithPlayServices() throws Exception {
        // Without the Play services package the start shows a dialog and leaves the shared token
        // null.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(MyFirebaseMessagingService.instance.token);

        // Clears the recorded dialog so getLatestDialog below reports only what the second start
        // showed.
        ShadowDialog.reset();
        installPlayServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second start fetches the token asynchronously; the wait ends once the service's
        // shared token equals the messaging token.
        await(() -> messaging.getToken().equals(MyFirebaseMessagingService.instance.token));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageGetsTheTokenAndSetsTopics() throws Exception {
        installPlayServices();
        // Play services is installed first so the start fetches a token, and the wait below makes
        // sure it exists before the page asks for it.
        WebView webView = Robolectric.buildActivity(MainActivity.class).setup().get().webView;
        await(() -> MyFirebaseMessagingService.instance.token != null);
        String site = "https://www.teamapp.example";

        // Calling the client's shouldOverrideUrlLoading directly plays the page navigating to a
        // command URL; data=FCMToken with callback=cb answers through window.cb with the token in
        // single quotes.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, site + "/getData?data=FCMToken&callback=cb");
        assertEquals("window.cb('" + messaging.getToken() + "')", shadowOf(webView).getLastEvaluatedJavascript());

        // addTopic takes a comma-separated list, so news,tickets subscribes to both; the callback
        // already reports 'successful' while the subscriptions finish later.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, site + "/setData?addTopic=news,tickets&callback=cb");
        assertEquals("window.cb('successful')", shadowOf(webView).getLastEvaluatedJavascript());
        await(() -> messaging.topics.contains("news") && messaging.topics.contains("tickets"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, site + "/setData?removeTopic=news&callback=cb");
        assertEquals("window.cb('successful')", shadowOf(webView).getLastEvaluatedJavascript());
        // removeTopic=news drops only news, and tickets must stay subscribed.
        await(() -> !messaging.topics.contains("news"));
        assertTrue(messaging.topics.contains("tickets"));
    }
}
