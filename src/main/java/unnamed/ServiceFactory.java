/*
 * Provider that builds a DeviceService from nine injected providers. The constructor and create
 * only store the providers. Each get call asks every provider for a value, casts it to the
 * matching parameter type and passes the values in order to newInstance, which constructs a new
 * DeviceService. newInstance can also be called directly with ready-made values.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ServiceFactory implements ScopedProvider {

    public final Provider2 contextProvider;
    public final Provider2 schedulerConfigProvider;
    public final Provider2 guardProvider;
    public final Provider2 clockProvider;
    public final Provider2 executorProvider;
    public final Provider2 configProvider;
    /**
     * The two Clock2 providers differ only by position: firstClock2Provider feeds the first Clock2
     * argument of DeviceService and secondClock2Provider the second.
     */
    public final Provider2 firstClock2Provider;
    public final Provider2 secondClock2Provider;
    public final Provider2 reportingSinkProvider;

    public ServiceFactory(Provider2 contextProvider, Provider2 schedulerConfigProvider, Provider2 guardProvider, Provider2 clockProvider, Provider2 executorProvider, Provider2 configProvider, Provider2 firstClock2Provider, Provider2 secondClock2Provider, Provider2 reportingSinkProvider) {
        this.contextProvider = contextProvider;
        this.schedulerConfigProvider = schedulerConfigProvider;
        this.guardProvider = guardProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
        this.firstClock2Provider = firstClock2Provider;
        this.secondClock2Provider = secondClock2Provider;
        this.reportingSinkProvider = reportingSinkProvider;
    }

    /**
     * Static counterpart of the constructor, taking the same providers in the same order.
     */
    public static ServiceFactory create(Provider2 contextProvider, Provider2 schedulerConfigProvider, Provider2 guardProvider, Provider2 clockProvider, Provider2 executorProvider, Provider2 configProvider, Provider2 firstClock2Provider, Provider2 secondClock2Provider, Provider2 reportingSinkProvider) {
        return new ServiceFactory(contextProvider, schedulerConfigProvider, guardProvider, clockProvider, executorProvider, configProvider, firstClock2Provider, secondClock2Provider, reportingSinkProvider);
    }

    public static DeviceService newInstance(Context context, SchedulerConfig schedulerConfig, Guard guard, Clock clock, Executor executor, Config config, Clock2 firstClock2, Clock2 secondClock2, ReportingSink reportingSink) {
        return new DeviceService(context, schedulerConfig, guard, clock, executor, config, firstClock2, secondClock2, reportingSink);
    }

    @Override
    public DeviceService get() {
        // The providers are read only here, on each call, so each get yields a new DeviceService.
        // A provider returning the wrong type fails with ClassCastException at this point, not at
        // construction.
        return newInstance((Context) this.contextProvider.get(), (SchedulerConfig) this.schedulerConfigProvider.get(), (Guard) this.guardProvider.get(), (Clock) this.clockProvider.get(), (Executor) this.executorProvider.get(), (Config) this.configProvider.get(), (Clock2) this.firstClock2Provider.get(), (Clock2) this.secondClock2Provider.get(), (ReportingSink) this.reportingSinkProvider.get());
    }
}
