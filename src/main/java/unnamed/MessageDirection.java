/*
 * Two-value tag stating whether a message is a request or a response.
 */
package unnamed;

public enum MessageDirection {
    REQUEST,

    RESPONSE
}
