/*
 * Task listener that, once a task completes, runs the topic operation with the task's result on
 * the given executor, then completes resultTask with null.
 */
package tasks;

import concurrent.TaskExecutor;

import java.util.function.Consumer;

import topic.TopicOperation;

public final class SuccessListener implements Consumer<TaskImpl> {
  public final TaskExecutor executor;
  public final TopicOperation continuation;
  public final TaskImpl resultTask;

  public SuccessListener(TaskExecutor executor, TopicOperation continuation, TaskImpl resultTask) {
    this.executor = executor;
    this.continuation = continuation;
    this.resultTask = resultTask;
  }

  @Override
  public final void accept(TaskImpl task) {
    this.executor.execute(() -> {
      // resultTask completes only after then returns; if then throws, resultTask is never
      // completed.
      this.continuation.then(task.result);
      this.resultTask.setResult(null);
    });
  }
}
