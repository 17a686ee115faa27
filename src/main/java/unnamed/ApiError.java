/*
 * Immutable description of one failed backend call; toString gives a one-line form for logs.
 */
package unnamed;

/**
 * A failed cloud call: kind 1 is a transport (HTTP) failure, kind 2 a reply the server rejected;
 * code is the HTTP status or the server's code (-1 when there is none), message the server's text
 * and tag what the app was doing.
 */
public class ApiError {
    public final int type;
    public final int code;
    public final String message;
    public final String tag;

    public ApiError(int type, int code, String message, String tag) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Example: tag "login", type 2, code 401 and message "denied" give "login (type 2, code
        // 401): denied".
        return String.format("%s (type %s, code %s): %s", tag, type, code, message);
    }
}
