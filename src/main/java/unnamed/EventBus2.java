/*
 * Publish/subscribe bus keyed by event class. Each subscriber entry pairs a callback with the
 * executor that runs it. While pendingEvents is non-null, post only queues events. flushPending
 * detaches the queue once and re-posts its events, and from then on post dispatches directly to
 * subscribers through their executors.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus2 implements EventSubscriber, EventPublisher {

    /**
     * The outer HashMap is only changed inside the synchronized register. Registering the same
     * callback again for a class replaces its executor rather than adding a second entry.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventCallback, Executor>> listeners = new HashMap();

    /**
     * Starts non-null, so events posted before the first flushPending are held. The field is set
     * to null for good once flushed.
     */
    public Queue pendingEvents = new ArrayDeque();
    public final Executor executor;

    public EventBus2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void register(Class eventType, Executor executor, EventCallback service) {
        Objects.requireNonNull(eventType);
        Objects.requireNonNull(service);
        Objects.requireNonNull(executor);

        if (!listeners.containsKey(eventType)) {
            listeners.put(eventType, new ConcurrentHashMap());
        }

        ConcurrentHashMap<EventCallback, Executor> map = listeners.get(eventType);
        map.put(service, executor);
    }

    @Override
    public void register(Class eventType, EventCallback service) {
        // Uses the bus-wide executor given to the constructor.
        register(eventType, executor, service);
    }

    public void flushPending() {
        Queue queue;
        // The queue is swapped out under the lock and then iterated outside it. Posts arriving
        // after the swap go straight to subscribers instead of into the old queue.
        synchronized (this) {
            if (pendingEvents != null) {
                queue = pendingEvents;
                pendingEvents = null;
            } else {
                queue = null;
            }
        }

        if (queue != null) {
            // Each queued event is checked and then handed to post.
            for (Object event : queue) {
                Objects.requireNonNull(event);
                // pendingEvents is already null here, so each queued event is dispatched rather
                // than queued again.
                post((EntryHolder) event);
            }

        }
    }

    public final synchronized Set getSubscribers(EntryHolder event) {
        throw null;
    }

    /**
     * Calls the callback on the current thread; the entry's executor is not used.
     */
    public static void notifyListener(Map.Entry<EventCallback, Executor> entry, EntryHolder event) {
        EventCallback service = entry.getKey();
        service.handle(event);
    }

    public void post(EntryHolder event) {
        Objects.requireNonNull(event);

        Set<Map.Entry<EventCallback, Executor>> subscribers;
        synchronized (this) {
            Queue queue = pendingEvents;
            // events are held back until the pending queue has been flushed
            if (queue != null) {
                queue.add(event);
                return;
            }
        }

        subscribers = getSubscribers(event);
        // Each subscriber is run on its own registered executor, wrapped with the event in an
        // EntryRunnable.
        for (Map.Entry<EventCallback, Executor> entry : subscribers) {
            Executor executor = entry.getValue();
            executor.execute(new EntryRunnable(entry, event));
        }

    }
}
