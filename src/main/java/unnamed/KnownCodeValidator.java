/*
 * Integer filter that accepts a code only when the device info message's value map has an entry
 * for it.
 */
package unnamed;

public final class KnownCodeValidator implements IntFilter {
    public static final IntFilter INSTANCE = new KnownCodeValidator();

    @Override
    public final boolean accepts(int i) {
        return DeviceInfoMessage.valueMap.lookup(i) != null;
    }
}
