/*
 * Exposes one cacheable boolean flag for the measurement package, default true, built once in a
 * static field and read by isLogEventAndBundleV2Enabled.
 */
package unnamed;

public final class MeasurementFlags implements FlagSource {

    public static final PurifierModeSync logEventAndBundleV2Flag = new FlagBuilder(FlagConfig.forPackage("com.google.android.gms.measurement"))
                                                                  .withDefaults()
                                                                  .cacheable()
                                                                  .booleanFlag("measurement.collection.log_event_and_bundle_v2", true);

    public MeasurementFlags() {

    }

    @Override
    public final boolean isLogEventAndBundleV2Enabled() {
        // get returns an Object, which is cast to Boolean and unboxed.
        return (Boolean) logEventAndBundleV2Flag.get();
    }
}
