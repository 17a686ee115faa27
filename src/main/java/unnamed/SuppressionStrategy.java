/*
 * Attaches a suppressed exception with Throwable.addSuppressed when the runtime's Android SDK
 * level allows it, and otherwise hands it to SuppressionBase.
 */
package unnamed;

public abstract class SuppressionStrategy extends SuppressionBase {
    public static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkInt;

        static {
            Integer fallback = null;
            Integer num;
            try {
                // Reflection keeps this working off Android: any failure or a non-Integer value
                // leaves the level null.
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                } else {
                    num = null;
                }
            } catch (Throwable th) {
                num = null;
            }
            // A zero or negative level is also treated as unknown.
            sdkInt = num != null && num.intValue() > 0 ? num : fallback;
        }
    }

    private final boolean isSuppressionSupported(int sdkVersion) {
        Integer num = SdkVersionHolder.sdkInt;
        // An unknown level counts as supported. Example: level 18 checked against 19 returns
        // false, so the superclass handles the exception.
        return num == null || num.intValue() >= sdkVersion;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.getClass();
        exception.getClass();
        if (isSuppressionSupported(19)) {
            cause.addSuppressed(exception);
            return;
        }
        super.addSuppressed(cause, exception);
    }
}
