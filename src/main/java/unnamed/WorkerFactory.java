/*
 * Provider-style factory that builds a new Worker on each get(), pulling one value from each of
 * its five providers. create and newInstance give static ways to build the factory or a Worker
 * directly.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class WorkerFactory implements ScopedProvider {
    public final Provider2 clockProvider;
    public final Provider2 configProvider;
    public final Provider2 dataProvider;
    public final Provider2 executorProvider;
    public final Provider2 workerProvider;

    /**
     * Each provider is stored in its own field, so get() can read all five later.
     */
    public WorkerFactory(Provider2 executor, Provider2 workerProvider, Provider2 clock, Provider2 dataSchedulerProvider, Provider2 configProvider) {
        this.executorProvider = executor;
        this.workerProvider = workerProvider;
        this.clockProvider = clock;
        this.dataProvider = dataSchedulerProvider;
        this.configProvider = configProvider;
    }

    public static WorkerFactory create(Provider2 executor, Provider2 workerProvider, Provider2 clock, Provider2 dataSchedulerProvider, Provider2 configProvider) {
        return new WorkerFactory(executor, workerProvider, clock, dataSchedulerProvider, configProvider);
    }

    public static Worker newInstance(Executor executor, SchedulerConfig worker, Clock clock, Guard guard, Config config) {
        return new Worker(executor, worker, clock, guard, config);
    }

    @Override
    public Worker get() {
        // Values are cast by position: the executor, worker, clock, data and config providers must
        // yield an Executor, a SchedulerConfig, a Clock, a Guard and a Config, or the cast throws
        // ClassCastException.
        return newInstance((Executor) this.executorProvider.get(), (SchedulerConfig) this.workerProvider.get(), (Clock) this.clockProvider.get(), (Guard) this.dataProvider.get(), (Config) this.configProvider.get());
    }
}
