/*
 * Holds one TaskImpl, created together with this source.
 */
package task;

import tasks.TaskImpl;

public final class TaskSource {
  public final TaskImpl task = new TaskImpl();
}
