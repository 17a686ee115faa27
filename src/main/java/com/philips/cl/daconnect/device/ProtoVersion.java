/*
 * Converts protocol version numbers read or written on the wire to enum constants and back, for
 * use by the protobuf lite runtime. forNumber does the lookup for valueOf, the value map and the
 * verifier, so a number outside 0 to 2 gives null from all of them and fails the range check.
 * UNRECOGNIZED keeps -1 internally, but getNumber logs an error and reports 0 for it.
 */
package com.philips.cl.daconnect.device;

import com.google.protobuf.Internal;

import unnamed.ErrorLogger;

/**
 * Protocol version used by the device messages.
 */
public enum ProtoVersion
        implements
        Internal.EnumLite {
    VER_0(0),
    VER_1(1),
    VER_2(2),
    /**
     * forNumber never returns this constant, and its -1 never leaves the enum.
     */
    UNRECOGNIZED(-1),;

    public static final int VER_0_VALUE = 0;
    public static final int VER_1_VALUE = 1;
    public static final int VER_2_VALUE = 2;


    /**
     * For example, VER_2 gives 2, while UNRECOGNIZED gives 0 after ErrorLogger.logError.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            ErrorLogger.logError("Can't get the number of an unknown enum value.");
            return 0;
        }
        return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ProtoVersion valueOf(int value) {
        return forNumber(value);
    }

    public static ProtoVersion forNumber(int value) {
        switch (value) {
        case 0:
            return VER_0;
        case 1:
            return VER_1;
        case 2:
            return VER_2;
        default:
            // For example, forNumber(3) and forNumber(-1) both give null, not UNRECOGNIZED.
            return null;
        }
    }

    public static Internal.EnumLiteMap<ProtoVersion> internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            ProtoVersion> internalValueMap =
            new Internal.EnumLiteMap<ProtoVersion>() {
                @Override
                public ProtoVersion findValueByNumber(int number) {
                    return ProtoVersion.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return ProtoVersionVerifier.INSTANCE;
    }

    public static final class ProtoVersionVerifier implements
            Internal.EnumVerifier {
        public static final ProtoVersionVerifier INSTANCE = new ProtoVersionVerifier();

        @Override
        public final boolean isInRange(int number) {
            // For example, isInRange(2) is true and isInRange(5) is false.
            return ProtoVersion.forNumber(number) != null;
        }
    }

    private final int value;

    private ProtoVersion(int value) {
        this.value = value;
    }
}
