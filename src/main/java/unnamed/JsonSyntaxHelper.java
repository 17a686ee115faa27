/*
 * Always throws a JsonSyntaxException whose message appends position, prefix and suffix to format
 * with no separators.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonSyntaxHelper {
    public static void throwSyntaxError(String format, int position, Object prefix, Object suffix) {
        throw new JsonSyntaxException(new StringBuilder(format).append(position).append(prefix).append(suffix).toString());
    }
}
