package unnamed;

/**
 * Callback reporting whether an event source was accepted, or rejected with an error.
 */
public interface ResultListener2 {
    void onAccepted(EventSource source);

    void onRejected(EventSource source, EventError error);
}
