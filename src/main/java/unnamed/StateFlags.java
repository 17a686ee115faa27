/*
 * Three boolean status queries: connected, active and allowed.
 */
package unnamed;

public interface StateFlags {
    boolean isConnected();

    boolean isActive();

    boolean isAllowed();
}
