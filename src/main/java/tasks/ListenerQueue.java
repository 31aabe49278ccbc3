/*
 * First-in, first-out queue of task listeners. enqueue and poll are synchronized, and poll returns
 * null when the queue is empty.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public final class ListenerQueue {
  public final ArrayDeque<Consumer<TaskImpl>> queue = new ArrayDeque<>();

  public final synchronized void enqueue(Consumer<TaskImpl> listener) {
    this.queue.add(listener);
  }

  public final synchronized Consumer<TaskImpl> poll() {
    return this.queue.poll();
  }
}
