/*
 * Measurement task that asks the service's API for the current screen class and delivers the
 * answer through the waiter. Cancelling delivers null instead, so the waiter still receives a
 * result.
 */
package unnamed;

public final class ScreenClassTask extends MeasurementService.Task {
    public final BundleWaiter resultWaiter;
    public final MeasurementService service;

    public ScreenClassTask(MeasurementService measurementService, BundleWaiter bundleWaiter) {
        // The qualified superclass call ties this inner Task to the given service instance.
        measurementService.super();
        this.resultWaiter = bundleWaiter;
        this.service = measurementService;
    }

    @Override
    public final void execute() {
        ((MeasurementApi) Guard.checkNotNull(MeasurementService.getService(this.service))).getCurrentScreenClass(this.resultWaiter);
    }

    @Override
    public final void cancel() {
        this.resultWaiter.deliver(null);
    }
}
