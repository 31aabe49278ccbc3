package com.torraro.lgtwins.mobileapp.service;

import H.d_2;

import J0.q_2;

import S2.a_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.torraro.lgtwins.mobileapp.MainActivity;

import h3.b_2;
import h3.c_2;

import i2.j_2;
import i2.s_2;
import i2.t_2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import r1.l_2;
import r1.n_2;

import z.r_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final MyFirebaseMessagingService instance = new MyFirebaseMessagingService();
    public String token = null;

    /**
     * 메시지 수신: 배지 카운트를 올리고 알림을 표시한다.
     */
    @Override
    public final void c(t_2 message) {
        Log.d("MyFirebaseMsgService", "From: " + message.j.getString("from"));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int badgeCount = preferences.getInt("badge_count", 0);
        badgeCount++;
        try {
            c_2.a(this, badgeCount);
        } catch (b_2 e) {
            if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                Log.d("ShortcutBadger", "Unable to execute badge", e);
            }
        }
        Log.d("handleNotificationBadge", badgeCount + "");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("badge_count", badgeCount);
        editor.commit();

        Map<String, String> data = new HashMap<String, String>();

        if (message.b().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + message.b());
            data = message.b();
        }

        s_2 notification = message.c();
        String strAppName = "", strContent = "";
        Bitmap bp = null;
        if (notification != null) {
            strAppName = message.c().a;
            strContent = message.c().b;

            if (message.c().c != null) {
                String strUri = null;
                if (message.c().c != null) {
                    strUri = Uri.parse(message.c().c).toString();
                }

                try {
                    URL url = new URL(strUri);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bp = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        ////////////////////////////////////////////// OREO 알림탭 설정 //////////////////////////////////////////////

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        intent.putExtra("URL", data.get("URL"));

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(2131689531);
        // 기기 or 앱 설정 에서노출되는 Notification Group Title.
        String channelName  = getString(2131689532);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(d_2.e(channelId, channelName));
        }
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        z.t_2 builder = new z.t_2(this, channelId);
        builder.s.icon = 2131165324;

        builder.e = z.t_2.b(strAppName);
        builder.f = z.t_2.b(strContent);
        builder.c(true);

        builder.s.sound = ring;
        builder.s.audioStreamType = Notification.STREAM_DEFAULT;
        builder.s.audioAttributes = new AudioAttributes.Builder().setContentType(
                AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(
                AudioAttributes.USAGE_NOTIFICATION).build();

        builder.g = pendingIntent;
        builder.j = Notification.PRIORITY_MAX;
        builder.p = 1;
        builder.o = getColor(2131034163);

        // 이미지 tray를 노출할 때
        if (bp != null) {
            builder.d(bp);

            z.r_2 style = new z.r_2();

            IconCompat icon = new IconCompat(1);
            icon.b = bp;
            style.b = icon;

            IconCompat icon2 = new IconCompat(1);
            icon2.b = bp;
            style.c = icon2;
            style.d = true;

            builder.e(style);
        }


        manager.notify(2020, builder.a());
    }


    @Override
    public final void d(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        this.token = token;
        // "all" 토픽을 구독하고 완료 리스너를 등록한다.
        FirebaseMessaging messaging = FirebaseMessaging.c();
        j_2 subscribeContinuation = new j_2("all", 0);
        n_2 tokenTask = messaging.h;
        q_2 executor = r1.j_2.a;
        n_2 subscribeTask = new n_2();
        l_2 listener = new l_2(executor, subscribeContinuation, subscribeTask);
        tokenTask.b.h(listener);
        tokenTask.o();
        subscribeTask.b(new a_2(this, 1));
    }
}
