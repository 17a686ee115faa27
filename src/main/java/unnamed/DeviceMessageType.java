/*
 * Protobuf-lite enum of six device command and response types numbered 0 to 5, plus UNRECOGNIZED
 * at -1. forNumber is the one number-to-constant mapping: the value map, the deprecated valueOf
 * and RangeVerifier all delegate to it, so its null for an unknown number is what marks that
 * number out of range.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum DeviceMessageType
        implements Internal.EnumLite {
    TypeCmdGetStatus(0),
    TypeRespGetStatus(1),
    TypeCmdSetConfig(2),
    TypeRespSetConfig(3),
    TypeCmdApplyConfig(4),
    TypeRespApplyConfig(5),
    UNRECOGNIZED(-1),;

    public static final int TypeCmdApplyConfig_VALUE = 4;
    public static final int TypeCmdGetStatus_VALUE = 0;
    public static final int TypeCmdSetConfig_VALUE = 2;
    public static final int TypeRespApplyConfig_VALUE = 5;
    public static final int TypeRespGetStatus_VALUE = 1;
    public static final int TypeRespSetConfig_VALUE = 3;
    private static final Internal.EnumLiteMap<DeviceMessageType> internalValueMap = new Internal.EnumLiteMap<DeviceMessageType>() {
        @Override
        public DeviceMessageType findValueByNumber(int number) {
            return DeviceMessageType.forNumber(number);
        }
    };
    private final int value;

    @Deprecated
    public static DeviceMessageType valueOf(int number) {
        return forNumber(number);
    }

    private DeviceMessageType(int val) {
        this.value = val;
    }

    public static DeviceMessageType forNumber(int number) {
        // Any number outside 0–5, -1 included, gives null, so UNRECOGNIZED never comes from here;
        // e.g. forNumber(3) gives TypeRespSetConfig and forNumber(6) gives null.
        if (number == 0) {
            return TypeCmdGetStatus;
        } else if (number == 1) {
            return TypeRespGetStatus;
        } else if (number == 2) {
            return TypeCmdSetConfig;
        } else if (number == 3) {
            return TypeRespSetConfig;
        } else if (number == 4) {
            return TypeCmdApplyConfig;
        } else if (number == 5) {
            return TypeRespApplyConfig;
        } else {
            return null;
        }
    }

    public static Internal.EnumLiteMap<DeviceMessageType> internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return RangeVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
        // UNRECOGNIZED has no wire number: asking for it logs an error and returns 0, which is
        // also TypeCmdGetStatus's number.
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        ErrorLogger.error("Can't get the number of an unknown enum value.");
        return 0;
    }

    public static final class RangeVerifier
            implements Internal.EnumVerifier {
        public static final Internal.EnumVerifier INSTANCE = new RangeVerifier();

        @Override
        public boolean isInRange(int number) {
            // True for 0 through 5 only; 6 or -1 give false.
            return DeviceMessageType.forNumber(number) != null;
        }
    }
}
