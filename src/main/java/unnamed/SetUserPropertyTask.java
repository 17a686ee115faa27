/*
 * Forwards a user property to the measurement service, wrapping the value through ObjectWrappers
 * and adding the timestamp inherited from the task base class.
 */
package unnamed;

public final class SetUserPropertyTask extends MeasurementClient.Task
{
    public final String origin;

    public final String name;

    public final Object value;

    public final boolean setOnDevice;

    public final MeasurementClient client;

    public SetUserPropertyTask(MeasurementClient client, String origin, String name, Object value, boolean setOnDevice) {
        // client.super() runs the constructor of the inner Task class with client as its enclosing
        // instance.
        client.super();
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.setOnDevice = setOnDevice;
        this.client = client;
    }

    @Override
    public final void execute() {
        MeasurementService service = (MeasurementService) Preconditions2.checkNotNull(MeasurementClient.getClient(this.client));
        service.setUserProperty(this.origin, this.name, ObjectWrappers.wrap(this.value), this.setOnDevice, this.timestamp);
    }
}
