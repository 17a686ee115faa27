/*
 * Shared supplier of the flag set: get returns the FlagSet produced by a wrapped FlagSetSupplier,
 * and isEnabled reads it through the static instance.
 */
package unnamed;

public final class FeatureFlags implements Supplier {
    public static FeatureFlags instance = new FeatureFlags();
    public final Supplier supplier =
            com.google.common.base.a.b(new FlagSetSupplier());

    public static boolean isEnabled() {
        return ((FlagSet) instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FlagSet) this.supplier.get();
    }
}
