/*
 * Exposes four boolean status checks: connected, enabled, available and ready.
 */
package unnamed;

public interface StatusProvider {

    boolean isConnected();

    boolean isEnabled();

    boolean isAvailable();

    boolean isReady();
}
