package unnamed;

import java.io.IOException;

public final class IoErrors {
    // Throws an IOException whose message is the given text followed by the error code
    public static void throwIoError(String message, int errorCode) throws IOException {
        // This never returns normally. For example, "read failed: " with 5 gives "read failed: 5".
        throw new IOException(new StringBuilder(message).append(errorCode).toString());
    }
}
