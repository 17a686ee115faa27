/*
 * Implements ListenerHost.Listener without declaring any members of its own.
 */
package unnamed;

public final class NoOpListener implements ListenerHost.Listener {
}
