/*
 * Maps the wire numbers of the station state to constants and back: forNumber turns a number into
 * a constant, and getNumber returns it. UNRECOGNIZED has no number of its own, so asking it for
 * one throws. Example: forNumber(2) gives Disconnected, whose getNumber is 2, while forNumber(7)
 * gives null.
 */
package unnamed;

import com.google.protobuf.Internal;

/**
 * Station state in espressif.WifiConfig$RespGetStatus (wifi_constants.proto WifiStationState). Numbers outside the list give null from
 * forNumber; UNRECOGNIZED stands for them in the messages.
 */
public enum StaState implements Internal.EnumLite {
    Connected(0),
    Connecting(1),
    Disconnected(2),
    ConnectionFailed(3),
    UNRECOGNIZED(-1);

    private final int value;

    StaState(int value) {
        this.value = value;
    }

    public static StaState forNumber(int number) {
        switch (number) {
            case 0:
                return Connected;
            case 1:
                return Connecting;
            case 2:
                return Disconnected;
            case 3:
                return ConnectionFailed;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }
}
