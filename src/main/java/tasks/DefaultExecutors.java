/*
 * One shared TaskExecutor, created once when the class loads.
 */
package tasks;

import concurrent.TaskExecutor;

public final class DefaultExecutors {
  public static final TaskExecutor main = new TaskExecutor();
}
