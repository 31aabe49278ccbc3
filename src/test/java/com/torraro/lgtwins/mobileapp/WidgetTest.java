/*
 * Tests both home-screen widget providers through Robolectric's AppWidgetManager shadow against
 * the club server's widget data. The signed-in member is whatever widgetId sits in the
 * LGTwins_PrefsFile preferences, so each step rewrites it and then triggers an update: an options
 * change, a click on the reload button, or a fresh provider's onUpdate. Data and images load on
 * worker threads, so await polls the view the manager holds until a predicate matches. Each link
 * button checked must open SplashActivity with its target page in the URL extra.
 */
package com.torraro.lgtwins.mobileapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import clubserver.ClubServer;

import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both home-screen widgets as a launcher drives them: placed (onUpdate), resized (options change)
 * and reloaded (the reload button's broadcast), against the club server stand-in's widget data.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void setUp() throws Exception {
        // The club server must be running before any widget update fetches member data.
        ClubServer.start();
    }

    private void signIn(String widgetId) {
        // commit() writes synchronously, so the next update already reads the new widgetId.
        app.getSharedPreferences("LGTwins_PrefsFile", Context.MODE_PRIVATE).edit().putString("widgetId", widgetId).commit();
    }

    /** Runs the main looper while Volley's and Glide's threads work, until the widget's view matches. */
    private View await(int id, Predicate<View> shown) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 seconds; the looper is idled before each check so
        // results posted back from worker threads reach the widget's view.
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            // The manager hands back the view built from the widget's latest layout, so each
            // update yields a new view object to test.
            View view = shadowOf(manager).getViewFor(id);
            if (shown.test(view)) {
                return view;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("widget " + id + " did not change");
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent assertOpensSplash(View view, int buttonId, String url) {
        view.findViewById(buttonId).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("URL"));
        return started;
    }

    /**
     * Login without a widgetId, the reload layout on a network error and on a RESULT_CODE other
     * than "1", then the member card; returns the card's view.
     */
    private View placeSignInAndReload(Class<? extends AppWidgetProvider> provider) throws Exception {
        // Placed with the empty layout, whose login button is the first link checked.
        int id = shadowOf(manager).createWidget(provider, R.layout.widget_lg_twins_empty);
        assertOpensSplash(shadowOf(manager).getViewFor(id), R.id.btn_login, "https://www.teamapp.example/m/bbc/member/login");

        signIn("nobody");
        // An empty options bundle triggers an update, as a resize would, for the unknown id just
        // stored.
        manager.updateAppWidgetOptions(id, new Bundle());
        View reload = await(id, v -> v.findViewById(R.id.btn_reload) != null);

        signIn("guest02");
        // first is copied into an effectively final local so the lambda can compare against it;
        // without the v != first check the current reload view would satisfy the wait at once.
        View first = reload;
        first.findViewById(R.id.btn_reload).performClick();
        reload = await(id, v -> v != first && v.findViewById(R.id.btn_reload) != null);

        signIn("twins01");
        reload.findViewById(R.id.btn_reload).performClick();
        // btn_refresh marks the member card layout.
        View card = await(id, v -> v.findViewById(R.id.btn_refresh) != null);
        assertEquals("김트윈님,", text(card, R.id.widget_user_name));
        assertEquals("2025 TWINS MEMBERSHIP", text(card, R.id.widget_member_series));
        assertEquals("7790120034567", text(card, R.id.widget_member_barcode_number));
        assertEquals("12,500", text(card, R.id.widget_wheel_number));
        assertEquals("경기종료", text(card, R.id.widget_game_result));
        // Away name and score come first, then home score and name, so the line reads visitors :
        // hosts.
        assertEquals("베어스 3 : 5 트윈스", text(card, R.id.widget_team_name_away) + " " + text(card, R.id.widget_team_score_away)
                + " : " + text(card, R.id.widget_team_score_home) + " " + text(card, R.id.widget_team_name_home));
        // The barcode image is set with the card itself, while the team logos arrive later, hence
        // the second wait.
        assertNotNull(((ImageView) card.findViewById(R.id.widget_barcode)).getDrawable());
        card = await(id, v -> ((ImageView) v.findViewById(R.id.widget_team_logo_home)).getDrawable() != null
                && ((ImageView) v.findViewById(R.id.widget_team_logo_away)).getDrawable() != null);
        assertOpensSplash(card, R.id.btn_point, "https://www.teamapp.example/m/bbc/main?autorun=showBarCode");
        return card;
    }

    @Test
    public void landscapeWidget() throws Exception {
        View card = placeSignInAndReload(LGTwinsWidget.class);
        // the link opens inside the app, through the launcher screen
        String point = "https://www.teamapp.example/m/bbc/main?autorun=showBarCode";
        CookieSyncManager.createInstance(app);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, assertOpensSplash(card, R.id.btn_point, point)).setup().get();
        // Splash's next started intent, carrying the URL, is replayed into MainActivity, whose web
        // view must load exactly that page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(point, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void freshProvidersKeepEachLinksUrl() throws Exception {
        for (Class<? extends AppWidgetProvider> provider : Arrays.asList(LGTwinsWidget.class, LGTwinsWidgetPortrait.class)) {
            // An empty widgetId gives both new widgets the login layout before the member is
            // signed in.
            signIn("");
            int[] ids = shadowOf(manager).createWidgets(provider, R.layout.widget_lg_twins_empty, 2); // login links, codes 2 and 3
            signIn("twins01");
            // Android gives each update broadcast a new provider, whose request codes start again
            ReflectionHelpers.callConstructor(provider).onUpdate(app, manager, new int[]{ids[0]});
            View card = await(ids[0], v -> v.findViewById(R.id.btn_refresh) != null);
            assertOpensSplash(card, R.id.btn_point, "https://www.teamapp.example/m/bbc/main?autorun=showBarCode");
        }
    }

    @Test
    public void portraitWidgetLinksItsHeaderToTheGame() throws Exception {
        View card = placeSignInAndReload(LGTwinsWidgetPortrait.class);
        // Only the portrait layout's header and ticket buttons are checked here; the header's URL
        // carries the card's gameId.
        assertOpensSplash(card, R.id.info_header_area, "https://www.teamapp.example/m/bbc/game/boxscore?gameId=20250601OBLG0");
        assertOpensSplash(card, R.id.btn_prefer_ticket, "https://www.teamapp.example/m/bbc/ticket/locker");
    }
}
