/*
 * Shared access point for a FlagsSnapshot: each static helper goes through INSTANCE.get(), which
 * returns whatever the supplier built from a FlagsFactory yields, and reads one flag from that
 * snapshot.
 */
package unnamed;

public final class FlagsHolder implements ValueSupplier {
    public static FlagsHolder INSTANCE = new FlagsHolder();
    public final ValueSupplier supplier = com.google.common.base.a.b(new FlagsFactory());

    @Override
    public final Object get() {
        return (FlagsSnapshot) supplier.get();
    }

    public static boolean isEnabled() {
        return ((FlagsSnapshot) INSTANCE.get()).isEnabled();
    }

    public static boolean isActive() {
        return ((FlagsSnapshot) INSTANCE.get()).isActive();
    }

    public static boolean isReady() {
        return ((FlagsSnapshot) INSTANCE.get()).isReady();
    }

}
