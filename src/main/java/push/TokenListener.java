package push;

import android.util.Log;

import com.torraro.lgtwins.mobileapp.service.MyFirebaseMessagingService;

import java.util.function.Consumer;

import tasks.TaskImpl;

/**
 * Receives a finished task. Mode 0 stores the task's result as the service's FCM token and logs
 * it; any other mode only logs that the topic subscription succeeded.
 */
public final class TokenListener implements Consumer<TaskImpl> {
  public final MyFirebaseMessagingService service;
  public final int mode;

  public TokenListener(MyFirebaseMessagingService service, int mode) {
    this.service = service;
    this.mode = mode;
  }

  @Override
  public final void accept(TaskImpl task) {
    switch (this.mode) {
      case 0:
        // The result is cast to String, so a task of mode 0 must carry a String or null.
        this.service.token = (String) task.result;
        Log.d("MyFirebaseMsgService", "FCM token: " + this.service.token);
        return;
      default:
        Log.d("MyFirebaseMsgService", "Subscribed to topic: all");
        return;
    }
  }
}
