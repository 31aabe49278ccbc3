package com.google.firebase.messaging;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tasks.TaskImpl;

/**
 * Stand-in for the Firebase Cloud Messaging client (the real one needs Google Play services and
 * Google's servers). It issues this device's registration token once, as the FCM backend would,
 * and keeps it; the token task {@link #tokenTask} completes with it on the messaging {@link #executor}.
 * Topic subscriptions of the token are kept in {@link #topics}.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });
    public final TaskImpl tokenTask = new TaskImpl();
    public final Set<String> topics = ConcurrentHashMap.newKeySet();
    private String token;

    private FirebaseMessaging() {
        executor.execute(() -> tokenTask.setResult(getToken()));
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The registration token: "instance id:random part", made on the first request and kept. */
    public synchronized String getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            byte[] id = new byte[16];
            byte[] secret = new byte[105];
            random.nextBytes(id);
            random.nextBytes(secret);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            token = encoder.encodeToString(id) + ":" + encoder.encodeToString(secret);
        }
        return token;
    }

    public void subscribe(String token, String topic) {
        checkToken(token);
        topics.add(topic);
    }

    public void unsubscribe(String token, String topic) {
        checkToken(token);
        topics.remove(topic);
    }

    private void checkToken(String token) {
        if (!getToken().equals(token)) {
            throw new IllegalArgumentException("Unknown registration token");
        }
    }
}
