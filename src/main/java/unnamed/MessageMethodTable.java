/*
 * Filled once in the static initializer: each MethodId constant minus one is a slot index, and the
 * array is sized to the number of MethodId values.
 */
package unnamed;

// Maps each LiteMessage.MethodId to its case number in dynamicMethod
public abstract class MessageMethodTable {
    /**
     * Slots never assigned stay 0, which matches none of cases 1–7.
     */
    public static final int[] TABLE = new int[LiteMessage.MethodId.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant still leaves the
        // other entries filled.
        try {
            TABLE[LiteMessage.MethodId.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            TABLE[LiteMessage.MethodId.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
