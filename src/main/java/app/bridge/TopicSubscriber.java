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
          TaskImpl client = messaging.h;
          TopicOperation callback = new TopicOperation(topic, 0);
          TaskExecutor executor = DefaultExecutors.main;
          TaskImpl task = new TaskImpl();
          SuccessListener submission = new SuccessListener(executor, callback, task);
          client.listeners.enqueue(submission);
          client.flush();
        }
        return;
      default:
        int length = topics.length;
        while (i < length) {
          String topic = topics[i];
          FirebaseMessaging messaging2 = FirebaseMessaging.getInstance();
          TaskImpl client2 = messaging2.h;
          TopicOperation callback2 = new TopicOperation(topic, 1);
          TaskExecutor executor2 = DefaultExecutors.main;
          TaskImpl task2 = new TaskImpl();
          SuccessListener submission2 = new SuccessListener(executor2, callback2, task2);
          client2.listeners.enqueue(submission2);
          client2.flush();
          i++;
        }
        return;
    }
  }
}
