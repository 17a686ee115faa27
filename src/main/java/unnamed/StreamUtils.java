/*
 * Reads a whole stream as UTF-8 text and returns an empty string for null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public abstract class StreamUtils {
    public static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        Reader bufferin = new InputStreamReader(is, "UTF-8");
        char[] buf = new char[1024];
        StringBuilder sb = new StringBuilder(1024);
        int lenght;
        // Reading stops at end of stream, when read returns -1; with a 1024-char buffer, read does
        // not return 0.
        while ((lenght = bufferin.read(buf)) > 0) {
            sb.append(buf, 0, lenght);
        }
        return sb.toString();
    }
}
