package base;

import com.google.firebase.messaging.FirebaseMessaging;

import task.TaskSource;

/**
 * Fetches the FCM token on the messaging executor and completes the source's task with it.
 */
public final class TokenTask implements Runnable {
    public final FirebaseMessaging messaging;
    public final int mode;
    public final TaskSource source;

    public TokenTask(FirebaseMessaging messaging, int mode, TaskSource source) {
        this.messaging = messaging;
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final void run() {
        this.source.task.setResult(this.messaging.getToken());
    }
}
