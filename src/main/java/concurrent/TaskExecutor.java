/*
 * Runs each task later on the main thread by posting it through a new Handler bound to the main
 * looper.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
  @Override
  public final void execute(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
