/*
 * Schedules one topic operation per topic name in the array, with the operation's flag taken from
 * the mode: mode 0 gives flag 0 and any other mode gives flag 1. For each topic it registers a
 * listener on the messaging instance's token task, which pairs the main executor, the topic
 * operation and a fresh result task, and then flushes that task.
 */
package app.bridge;

import concurrent.TaskExecutor;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.DefaultExecutors;
import tasks.SuccessListener;
import tasks.TaskImpl;

import topic.TopicOperation;

public final class TopicSubscriber implements Runnable {
  public final int mode;
  public final String[] topics;

  public TopicSubscriber(String[] topics, int mode) {
    this.mode = mode;
    this.topics = topics;
  }

  @Override
  public final void run() {
    int mode = this.mode;
    String[] topics = this.topics;
    int i = 0;
    switch (mode) {
      case 0:
        for (String topic : topics) {
          FirebaseMessaging messaging = FirebaseMessaging.getInstance();
          TaskImpl tokenTask = messaging.tokenTask;
          TopicOperation callback = new TopicOperation(topic, 0);
          TaskExecutor executor = DefaultExecutors.main;
          // A new result task is made for each topic, and nothing in this class reads it
          // afterwards.
          TaskImpl task = new TaskImpl();
          SuccessListener submission = new SuccessListener(executor, callback, task);
          // The listener is queued before flush is called, so the flush can dispatch it.
          tokenTask.listeners.enqueue(submission);
          tokenTask.flush();
        }
        return;
      default:
        // Any mode other than 0, for example 2 or -1, lands here and is treated like mode 1.
        int length = topics.length;
        while (i < length) {
          String topic = topics[i];
          FirebaseMessaging messaging = FirebaseMessaging.getInstance();
          TaskImpl tokenTask = messaging.tokenTask;
          TopicOperation callback = new TopicOperation(topic, 1);
          TaskExecutor executor = DefaultExecutors.main;
          TaskImpl task = new TaskImpl();
          SuccessListener submission = new SuccessListener(executor, callback, task);
          tokenTask.listeners.enqueue(submission);
          tokenTask.flush();
          i++;
        }
        return;
    }
  }
}
