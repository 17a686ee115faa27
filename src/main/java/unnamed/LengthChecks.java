package unnamed;

public final class LengthChecks {
    // Throws an IllegalArgumentException reporting both length values
    public static void throwLengthTooLarge(int len, int newLen) {
        // Both values are appended as text, not summed. For example, 12 and 34 give "Length too
        // large: 1234".
        throw new IllegalArgumentException("Length too large: " + len + newLen);
    }
}
