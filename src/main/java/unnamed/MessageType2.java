/*
 * Maps the six wire numbers of the Wi-Fi scan messages to constants for protobuf's enum interface.
 * Each command is an even number and its response the next odd one, so start (0, 1), status (2, 3)
 * and result (4, 5) form pairs.
 */
package unnamed;

import com.google.protobuf.Internal;

/**
 * Message type of espressif.WifiScan$WiFiScanPayload (wifi_scan.proto WiFiScanMsgType). Numbers outside the list give null from
 * forNumber; UNRECOGNIZED stands for them in the messages.
 */
public enum MessageType2 implements Internal.EnumLite {
    TypeCmdScanStart(0),
    TypeRespScanStart(1),
    TypeCmdScanStatus(2),
    TypeRespScanStatus(3),
    TypeCmdScanResult(4),
    TypeRespScanResult(5),
    /**
     * getNumber throws for this constant instead of returning its -1.
     */
    UNRECOGNIZED(-1);

    private final int value;

    MessageType2(int value) {
        this.value = value;
    }

    public static MessageType2 forNumber(int number) {
        switch (number) {
            case 0:
                return TypeCmdScanStart;
            case 1:
                return TypeRespScanStart;
            case 2:
                return TypeCmdScanStatus;
            case 3:
                return TypeRespScanStatus;
            case 4:
                return TypeCmdScanResult;
            case 5:
                return TypeRespScanResult;
            default:
                // Example: 6 and -1 both give null, so -1 never maps back to UNRECOGNIZED.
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
