/*
 * Subscribes or unsubscribes a token to the topic through FirebaseMessaging: mode 0 subscribes,
 * and any other mode unsubscribes. The token must be a String.
 */
package topic;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TopicOperation {
  public final String topic;
  public final int mode;

  public TopicOperation(String topic, int mode) {
    this.topic = topic;
    this.mode = mode;
  }

  public final void then(Object token) {
    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
    if (this.mode == 0) {
      messaging.subscribe((String) token, this.topic);
    } else {
      messaging.unsubscribe((String) token, this.topic);
    }
  }
}
