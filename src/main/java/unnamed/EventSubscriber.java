/*
 * The subscription side of the bus, where both overloads bind one callback to one event class.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Registers callbacks for an event class, run on the given executor or the bus's own.
 */
public interface EventSubscriber {
    void register(Class eventType, Executor executor, EventCallback service);

    void register(Class eventType, EventCallback service);
}
