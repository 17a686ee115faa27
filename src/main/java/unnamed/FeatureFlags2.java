/*
 * Singleton that exposes boolean flags through static accessors. Each accessor goes through
 * INSTANCE.get, which reads a FeatureFlagValues object from a supplier built around a new
 * FeatureFlagValuesImpl.
 */
package unnamed;

public final class FeatureFlags2 implements ValueSupplier {
    /**
     * Not final, so reassigning it changes what every static accessor reads.
     */
    public static FeatureFlags2 INSTANCE = new FeatureFlags2();

    public final ValueSupplier supplier = com.google.common.base.a.b(new FeatureFlagValuesImpl());

    public static boolean isOptionA() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionA();
    }

    public static boolean isOptionB() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionB();
    }

    public static boolean isOptionC() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionC();
    }

    public static boolean isOptionD() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionD();
    }

    public static boolean isOptionE() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionE();
    }

    public static boolean isOptionF() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionF();
    }

    public static boolean isOptionG() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionG();
    }

    public static boolean isOptionH() {
        return ((FeatureFlagValues) INSTANCE.get()).isOptionH();
    }

    @Override
    public final Object get() {
        // Casts the supplier's value, so a supplier that returned any other type would fail here
        // with ClassCastException.
        return (FeatureFlagValues) supplier.get();
    }
}
