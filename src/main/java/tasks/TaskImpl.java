/*
 * A minimal task. setResult stores a value and marks the task complete, then flush gives the task
 * to each queued listener once, in the order they were added. A listener added after completion
 * runs at once, inside addListener.
 */
package tasks;

import java.util.function.Consumer;

public final class TaskImpl {
  public final ListenerQueue listeners = new ListenerQueue();
  public volatile boolean complete;
  public volatile Object result;

  public final void setResult(Object result) {
    // The result is written before complete, so any thread that sees complete as true also sees
    // the result.
    this.result = result;
    this.complete = true;
    flush();
  }

  public final void addListener(Consumer<TaskImpl> listener) {
    this.listeners.enqueue(listener);
    flush();
  }

  public final void flush() {
    if (!this.complete) {
      return;
    }
    Consumer<TaskImpl> listener;
    while ((listener = this.listeners.poll()) != null) {
      listener.accept(this);
    }
  }
}
