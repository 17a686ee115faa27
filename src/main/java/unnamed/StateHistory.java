/*
 * Tracks a current TrackedEvent, a snapshot cloned from it, and a list of events recorded since.
 * recordChanges builds each new event by merging changed attributes against the current event,
 * which it never modifies itself. setCurrent replaces the current event, retakes the snapshot and
 * clears the history. clone copies the current event and every history entry into a new history.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StateHistory {

    public TrackedEvent current;
    public TrackedEvent snapshot;
    public List<TrackedEvent> history;

    public StateHistory(TrackedEvent event) {
        current = event;
        // The snapshot is a separate clone object, so reassigning current does not affect it.
        snapshot = (TrackedEvent) event.clone();
        history = new ArrayList();
    }

    public StateHistory() {
        current = new TrackedEvent("", 0L, null);
        snapshot = new TrackedEvent("", 0L, null);
        history = new ArrayList();
    }


    public final TrackedEvent getCurrent() {
        return this.current;
    }

    public final void recordChanges(String type, long timestamp, Map attrChanges) {
        Map attrs = new HashMap();

        // Only the changed keys appear in the new event. Each is merged against current rather
        // than earlier history entries, so two calls changing the same attribute both merge with
        // the same base. An empty change map records an event with no attributes.
        for (String attr : (Set<String>) attrChanges.keySet()) {
            Object newAttr = TrackedEvent.mergeValue(attr, current.getValue(attr), attrChanges.get(attr));
            attrs.put(attr, newAttr);
        }

        TrackedEvent newEvent = new TrackedEvent(type, timestamp, attrs);
        history.add(newEvent);
    }

    public final void setCurrent(TrackedEvent state) {
        this.current = state;
        this.snapshot = (TrackedEvent) state.clone();
        history.clear();
    }

    @Override
    public final Object clone() {
        TrackedEvent currentCopy = (TrackedEvent) current.clone();
        // The copy's snapshot is cloned from the copied current event, not from this object's
        // snapshot.
        StateHistory copy = new StateHistory(currentCopy);

        for (TrackedEvent event : history) {
            TrackedEvent eventCopy = (TrackedEvent) event.clone();
            copy.history.add(eventCopy);
        }

        return copy;
    }

    public final TrackedEvent getSnapshot() {
        return this.snapshot;
    }

    public final void setSnapshot(TrackedEvent snapshot) {
        // Stored as given, without cloning, and history is left untouched.
        this.snapshot = snapshot;
    }

    public final List<TrackedEvent> getHistory() {
        // Returns the live list, so changes made by callers alter this history.
        return this.history;
    }

}
