/*
 * Handles Firebase Cloud Messaging callbacks. For each message it raises a badge count kept in
 * default shared preferences and reads the title, body, optional image and optional "URL" data
 * value. It then posts a notification whose tap opens MainActivity with that URL. On a new token
 * it stores the token and queues a subscription to the "all" topic behind the messaging instance's
 * token task.
 */
package com.torraro.lgtwins.mobileapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torraro.lgtwins.mobileapp.MainActivity;

import concurrent.TaskExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import push.TokenListener;

import tasks.DefaultExecutors;
import tasks.SuccessListener;
import tasks.TaskImpl;

import topic.TopicOperation;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final MyFirebaseMessagingService instance = new MyFirebaseMessagingService();
    public String token = null;

    /**
     * 메시지 수신: 배지 카운트를 올리고 알림을 표시한다.
     */
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Log.d("MyFirebaseMsgService", "From: " + message.getFrom());

        // The count lives under "badge_count" and starts at 0, so the first message shows 1. It is
        // saved even when the badge call throws.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int badgeCount = preferences.getInt("badge_count", 0);
        badgeCount++;
        try {
            // A launcher that cannot show badges throws here. The error is logged only if debug
            // logging is enabled for the tag.
            ShortcutBadger.applyCountOrThrow(this, badgeCount);
        } catch (ShortcutBadgeException e) {
            if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                Log.d("ShortcutBadger", "Unable to execute badge", e);
            }
        }
        Log.d("handleNotificationBadge", badgeCount + "");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("badge_count", badgeCount);
        // commit writes synchronously, so the next message reads the updated count.
        editor.commit();

        // An empty map is used when there is no data payload, so data.get("URL") below yields null
        // instead of failing.
        Map<String, String> data = new HashMap<String, String>();

        if (message.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + message.getData());
            data = message.getData();
        }

        RemoteMessage.Notification notification = message.getNotification();
        String strAppName = "", strContent = "";
        Bitmap bp = null;
        if (notification != null) {
            strAppName = message.getNotification().getTitle();
            strContent = message.getNotification().getBody();

            if (message.getNotification().getImageUrl() != null) {
                String strUri = null;
                if (message.getNotification().getImageUrl() != null) {
                    strUri = message.getNotification().getImageUrl().toString();
                }

                // The image is fetched synchronously inside this callback. Any failure, including
                // a null or malformed URL, is caught and leaves bp null, so a text-only
                // notification is posted.
                try {
                    URL url = new URL(strUri);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream input = connection.getInputStream()) {
                        bp = BitmapFactory.decodeStream(input);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        ////////////////////////////////////////////// OREO 알림탭 설정 //////////////////////////////////////////////

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, activities above it are cleared and that
        // instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        intent.putExtra("URL", data.get("URL"));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so the latest URL wins. FLAG_IMMUTABLE meets newer Android's rule that a
        // mutability flag be set.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(2131689531);
        // 기기 or 앱 설정 에서노출되는 Notification Group Title.
        String channelName  = getString(2131689532);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(2131165324);

        builder.setContentTitle(strAppName);
        builder.setContentText(strContent);
        builder.setAutoCancel(true);

        builder.setSound(ring);

        builder.setContentIntent(pendingIntent);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setColor(getColor(2131034163));

        // 이미지 tray를 노출할 때
        if (bp != null) {
            builder.setLargeIcon(bp);

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

            style.bigPicture(bp);

            style.bigLargeIcon(bp);

            builder.setStyle(style);
        }


        // The fixed id 2020 makes each new message replace the previous notification instead of
        // adding another.
        manager.notify(2020, builder.build());
    }


    @Override
    public final void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        this.token = token;
        // "all" 토픽을 구독하고 완료 리스너를 등록한다.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // SuccessListener gets the main executor, the "all" topic operation and subscribeTask. It
        // is queued on the token task before flush is called, and TokenListener is then attached
        // to subscribeTask.
        TopicOperation subscribeContinuation = new TopicOperation("all", 0);
        TaskImpl tokenTask = messaging.tokenTask;
        TaskExecutor executor = DefaultExecutors.main;
        TaskImpl subscribeTask = new TaskImpl();
        SuccessListener listener = new SuccessListener(executor, subscribeContinuation, subscribeTask);
        tokenTask.listeners.enqueue(listener);
        tokenTask.flush();
        subscribeTask.addListener(new TokenListener(this, 1));
    }
}
