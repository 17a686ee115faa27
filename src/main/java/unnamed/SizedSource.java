/*
 * Source that reports a total size, which may need I/O, and a buffer size.
 */
package unnamed;

import java.io.IOException;

public interface SizedSource {
    long getTotalSize() throws IOException;

    int getBuffSize();
}
