/*
 * Appends prefix and suffix to the caller's builder, then always throws IllegalStateException with
 * the builder's full text.
 */
package unnamed;

public final class Errors2 {
    public static void failWithMessage(StringBuilder sb, Object prefix, Object suffix) {
        sb.append(prefix);
        sb.append(suffix);
        throw new IllegalStateException(sb.toString().toString());
    }
}
