/*
 * Executor that runs each task synchronously on the calling thread; INSTANCE is a shared instance.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DirectExecutor2 implements Executor {

   public static final DirectExecutor2 INSTANCE = new DirectExecutor2();

   @Override
   public void execute(Runnable runnable) {
      runnable.run();
   }
}
