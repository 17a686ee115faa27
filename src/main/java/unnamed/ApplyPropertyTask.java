/*
 * Callable that writes one named property value to one device through the target
 * RemoteController's connection service, returning whatever the service's applyProperty returns.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ApplyPropertyTask implements Callable {
    public final String deviceId;
    public final String propertyName;
    public final String propertyValue;
    public final RemoteController target;

    public ApplyPropertyTask(RemoteController target, String deviceId, String propertyName, String propertyValue) {
        this.deviceId = deviceId;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.target = target;
    }

    @Override
    public final Object call() {
        // The connection is prepared again on every call, before the property is applied.
        RemoteController.getConnection(this.target).prepare();
        return RemoteController.getConnection(this.target).getService().applyProperty(this.deviceId, this.propertyName, this.propertyValue);
    }
}
