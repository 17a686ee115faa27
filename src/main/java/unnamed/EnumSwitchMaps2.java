/*
 * Holds lookup tables from enum ordinal to a small case number: 1 to 3 for the listed constants,
 * and 0 for any constant not listed. They are filled once during class initialization. Each
 * assignment is wrapped in its own try, so a constant missing from the enum at run time leaves
 * only its own slot at 0 and the rest of the table still fills.
 */
package unnamed;

public abstract class EnumSwitchMaps2 {
    public static final int[] $SwitchMap$unnamed$ValueType = new int[ValueType.values().length];
    public static final int[] $SwitchMap$unnamed$CollectionKind;

    static {
        try {
            $SwitchMap$unnamed$ValueType[ValueType.BYTE_STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ValueType[ValueType.MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ValueType[ValueType.STRING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // The second table is sized and filled only after the first, inside the same static block.
        $SwitchMap$unnamed$CollectionKind = new int[CollectionKind.values().length];
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.MAP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.VECTOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CollectionKind[CollectionKind.SCALAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
