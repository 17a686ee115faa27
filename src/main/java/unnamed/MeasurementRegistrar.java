/*
 * Task that, when register runs, gets the client's MeasurementService, fails through
 * Preconditions2.checkNotNull if it is null, and registers the stored listener on it.
 */
package unnamed;

public final class MeasurementRegistrar extends AppMeasurementClient.Task {
    public final AppMeasurementClient client;

    public final AppMeasurementClient.EventListener listener;

    public MeasurementRegistrar(AppMeasurementClient client, AppMeasurementClient.EventListener listener) {
        // The qualified superclass call is required because Task is an inner class of
        // AppMeasurementClient.
        client.super();
        this.listener = listener;
        this.client = client;
    }

    @Override
    public final void register() {
        MeasurementService appMeasurementManager = (MeasurementService) Preconditions2.checkNotNull(AppMeasurementClient.getService(this.client));
        appMeasurementManager.registerOnMeasurementEventListener(listener);
    }
}
