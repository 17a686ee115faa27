/*
 * Supplies executors in the style of an injection provider. A single shared instance is held in
 * InstanceHolder. Each get call goes through provideExecutor, which calls
 * ExecutorUtils.newSingleThreadExecutor again.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorProvider implements Provider {

    public static Executor provideExecutor() {

        // A null result from the factory is rejected with the given message instead of being
        // returned.
        return (Executor) Preconditions.checkNotNull(ExecutorUtils.newSingleThreadExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ExecutorProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }

    public abstract static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, so getInstance always returns the same
         * object.
         */
        public static final ExecutorProvider instance = new ExecutorProvider();

        public static ExecutorProvider getInstance() {
            return instance;
        }
    }
}
