/*
 * Chooses the platform default: RecentPlatformDefault when isSuppressionSupported(34) holds, else
 * the superclass default. The SDK level comes from BuildVersion, read once by reflection.
 */
package unnamed;

import java.lang.reflect.Field;

public class ProxyBase extends SuppressionStrategy{
    @Override
    public PlatformDefault createDefault() {
        if (isSuppressionSupported(34)) {
            return new RecentPlatformDefault();
        } else {
            return super.createDefault();
        }
    }
    // True when the SDK level is unknown or at least minSdk.
    public final boolean isSuppressionSupported(int minSdk) {
        Integer sdkInt = BuildVersion.sdkInt;
        return sdkInt == null || sdkInt.intValue() >= minSdk;
    }
    public static final class BuildVersion {
        public static final Integer sdkInt;
        public static final BuildVersion INSTANCE = new BuildVersion();

        static {
            Integer version = null;
            try {
                // Reflection lets this class load where android.os.Build is absent; any failure
                // leaves the level null.
                Class<?> clazz = Class.forName("android.os.Build$VERSION");
                Field field = clazz.getField("SDK_INT");
                Object value = field.get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable ignored) {}
            // Null and non-positive levels both end up null, which isSuppressionSupported treats
            // as supported.
            sdkInt = version != null && version > 0 ? version : null;
        }
    }
}
