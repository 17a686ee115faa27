package unnamed;

/**
 * An event posted on EventBus2 and handed to each subscriber's EventCallback.
 */
public class EntryHolder {
}
