/*
 * Asks the measurement service for the GMP app id and hands the result to a receiver; on error the
 * receiver gets null, so it is answered in both cases.
 */
package unnamed;

public final class GetGmpAppIdTask extends MeasurementClient.Task
{
    public final ValueReceiver receiver;

    public final MeasurementClient client;

    public GetGmpAppIdTask(MeasurementClient client, ValueReceiver receiver) {
        client.super();
        this.receiver = receiver;
        this.client = client;
    }

    @Override
    public final void execute() {
        MeasurementService service = (MeasurementService) Preconditions2.checkNotNull(MeasurementClient.getClient(this.client));
        service.getGmpAppId(this.receiver);
    }

    @Override
    public final void onError() {
        this.receiver.receive(null);
    }
}
