package com.torraro.lgtwins.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import clubserver.ClubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start command of the README: runs the launcher activity in Robolectric, the app's host here,
 * with an optional URL (-Dstart.url=...) as a widget or a push hands it on, and prints what the
 * main web view loaded. Not part of the test suite (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ClubServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            launch.putExtra("URL", url);
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher " + launcher.getSimpleName() + " started " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(main.getMainLooper()).idle();
        ShadowWebView web = shadowOf(main.webView);
        System.out.println("main web view loaded: " + web.getLastLoadedUrl());
        if (web.getLastEvaluatedJavascript() != null) {
            System.out.println("main web view evaluated: " + web.getLastEvaluatedJavascript());
        }
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                System.out.println("opened outside: " + started.getDataString());
            }
        }
    }
}
