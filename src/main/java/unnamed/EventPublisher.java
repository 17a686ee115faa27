/*
 * The publishing side of the bus, kept apart from subscription.
 */
package unnamed;

/**
 * Posts events to the callbacks registered for their class.
 */
public interface EventPublisher {
    void post(EntryHolder event);
}
