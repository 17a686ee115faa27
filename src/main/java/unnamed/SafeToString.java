package unnamed;

public abstract class SafeToString {

    public static String toStringOrNull() {
        // The class may be missing at runtime.
        try {
            return AppVersion.ZERO.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
