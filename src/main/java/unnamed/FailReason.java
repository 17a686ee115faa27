/*
 * Maps the wire numbers of the connect-failure reason to enum values and back, following the
 * protobuf lite enum contract.
 */
package unnamed;

import com.google.protobuf.Internal;

/**
 * Why the station failed to connect, in espressif.WifiConfig$RespGetStatus (wifi_constants.proto
 * WifiConnectFailedReason). Numbers outside the list give null from
 * forNumber; UNRECOGNIZED stands for them in the messages.
 */
public enum FailReason implements Internal.EnumLite {
    AuthError(0),
    NetworkNotFound(1),
    UNRECOGNIZED(-1);

    private final int value;

    FailReason(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers give null, not UNRECOGNIZED: forNumber(1) is NetworkNotFound and
     * forNumber(7) is null, so callers must handle null.
     */
    public static FailReason forNumber(int number) {
        switch (number) {
            case 0:
                return AuthError;
            case 1:
                return NetworkNotFound;
            default:
                return null;
        }
    }

    /**
     * UNRECOGNIZED has no wire number, so its -1 is never returned.
     */
    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }
}
