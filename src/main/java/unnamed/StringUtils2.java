/*
 * Thin static wrappers over the Kotlin string functions and Integer.compare; each forwards its
 * arguments and returns the answer unchanged.
 */
package unnamed;

import kotlin.text.StringsKt;

/**
 * String comparisons of the Kotlin library, callable from Java. The (mask, marker) arguments of
 * the default-argument forms are ignored.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; one null against a value is not.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equals(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static boolean matches(String text, String other, boolean ignoreCase) {
        // True when text contains other anywhere, not only when they are equal: "abc" and "b" give
        // true.
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    /**
     * Only the first three arguments reach the Kotlin call.
     */
    public static boolean startsWith$default(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
