/*
 * Protobuf lite enum that maps wire numbers 0 and 1 to the TypeCmdGetSetDetails and
 * TypeRespGetSetDetails constants. forNumber is the one lookup behind valueOf, the value map and
 * the verifier, so all three treat only 0 and 1 as known. UNRECOGNIZED exists as a constant but
 * forNumber never returns it.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum GetSetDetailsType implements Internal.EnumLite {
    TypeCmdGetSetDetails(0),
    TypeRespGetSetDetails(1),
    UNRECOGNIZED(-1),
    ;

    public static final int TypeCmdGetSetDetails_VALUE = 0;
    public static final int TypeRespGetSetDetails_VALUE = 1;

    @Override
    public final int getNumber() {
        // UNRECOGNIZED holds -1, so its number is never returned: the call logs an error and
        // yields 0.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        ErrorLogger.log("Can't get the number of an unknown enum value.");
        return 0;
    }

    @Deprecated
    public static GetSetDetailsType valueOf(int value) {
        return forNumber(value);
    }

    public static GetSetDetailsType forNumber(int value) {
        if (value == 0) {
            return TypeCmdGetSetDetails;
        }
        // Any other number, such as -1 or 2, maps to null rather than to UNRECOGNIZED.
        if (value != 1) {
            return null;
        }
        return TypeRespGetSetDetails;
    }

    public static Internal.EnumLiteMap<GetSetDetailsType> internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<GetSetDetailsType> internalValueMap;

    static {
        final Internal.EnumLiteMap<GetSetDetailsType> enumLiteMap;
        // The map only forwards to forNumber, so findValueByNumber(1) gives TypeRespGetSetDetails
        // and findValueByNumber(7) gives null.
        enumLiteMap = new Internal.EnumLiteMap<GetSetDetailsType>() {
            @Override
            public GetSetDetailsType findValueByNumber(int n) {
                return GetSetDetailsType.forNumber(n);
            }
        };
        internalValueMap = enumLiteMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return GetSetDetailsTypeVerifier.INSTANCE;
    }

    private final int value;

    GetSetDetailsType(int value) {
        this.value = value;
    }

    public static final class GetSetDetailsTypeVerifier implements Internal.EnumVerifier {
        public static final Internal.EnumVerifier INSTANCE = new GetSetDetailsTypeVerifier();

        @Override
        public final boolean isInRange(int value) {
            // A number counts as in range exactly when forNumber finds a constant: isInRange(0) is
            // true, isInRange(-1) is false.
            return GetSetDetailsType.forNumber(value) != null;
        }
    }
}
