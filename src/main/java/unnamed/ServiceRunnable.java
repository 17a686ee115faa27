/*
 * Captures a ServiceClient and a status code so that ServiceClient.handleStatus can run later,
 * from whatever executes this Runnable.
 */
package unnamed;

public final class ServiceRunnable implements Runnable {
    public final ServiceClient service;
    public final int statusCode;

    public ServiceRunnable(ServiceClient service, int statusCode) {
        this.service = service;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        ServiceClient.handleStatus(this.service, this.statusCode);
    }
}
