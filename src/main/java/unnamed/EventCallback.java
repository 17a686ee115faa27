/*
 * A single-method callback, so a lambda can serve as a subscriber.
 */
package unnamed;

/**
 * Handles an event posted on EventBus2 for the event class it was registered under.
 */
public interface EventCallback {
    void handle(EntryHolder event);
}
