/*
 * Runnable whose run() disconnects the API client of the callback's ServiceClient. The disconnect
 * reason string is built from that API client's class name.
 */
package unnamed;

/** Disconnects the client after the user has signed out. */
public final class DisconnectOnSignOutTask implements Runnable {
    public final SignOutCallback callback;

    public DisconnectOnSignOutTask(SignOutCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ServiceClient serviceClient = this.callback.client;
        ServiceClient.getApiClient(serviceClient).disconnect(ServiceClient.getApiClient(serviceClient).getClass().getName() + " disconnecting because it was signed out.");
    }
}
