/*
 * Exposes two boolean measurement flags, created once in the static initializer. They come from a
 * factory bound to the measurement package's config, with defaults and overrides applied. Each
 * getter reads and unboxes the flag's current value on every call, and isAvailable reports true
 * unconditionally.
 */
package unnamed;

/**
 * Measurement flags for sgtm.
 */
public final class SgtmFlags implements SgtmFlagProvider {
    public static final PurifierModeSync previewModeFlag;
    public static final PurifierModeSync sgtmServiceFlag;

    static {
        final FlagFactory factory = new FlagFactory(ConfigUris.forPackage("com.google.android.gms.measurement")).withDefaults().withOverrides();
        // Both boolean flags default to false when no configured value applies.
        previewModeFlag = factory.createBooleanFlag("measurement.sgtm.preview_mode_enabled", false);
        sgtmServiceFlag = factory.createBooleanFlag("measurement.sgtm.service", false);
        // Registered only; the returned flag is not kept.
        factory.createLongFlag("measurement.id.sgtm", 0L);
    }

    @Override
    public final boolean isSgtmServiceEnabled() {
        return (Boolean)SgtmFlags.sgtmServiceFlag.getValue();
    }

    @Override
    public final boolean isPreviewModeEnabled() {
        return (Boolean)SgtmFlags.previewModeFlag.getValue();
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }
}
