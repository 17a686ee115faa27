/*
 * Protobuf-lite enum for result codes, mapping wire numbers 0 to 2 onto constants. UNRECOGNIZED
 * (-1) stands for any other value. forNumber is the single lookup behind valueOf, the value map
 * and the verifier.
 */
package unnamed;

import com.google.protobuf.Internal;

public enum ResultCode
    implements Internal.EnumLite
{
    Success(0),
    InvalidParam(1),
    InvalidState(2),

    UNRECOGNIZED(-1),
    ;

    public static final class ResultCodeVerifier
            implements Internal.EnumVerifier
    {

        @Override
        public boolean isInRange(int j)
        {
            // For example, 2 passes, while 3 and -1 fail because forNumber returns null for both.
            return ResultCode.forNumber(j) != null;
        }

        public static final Internal.EnumVerifier instance = new ResultCodeVerifier();
    }


    @Override
    public final int getNumber()
    {
        // UNRECOGNIZED is reported through ErrorReporter and yields 0, not its stored -1.
        if (this == UNRECOGNIZED) {
            ErrorReporter.report(
                    "Can't get the number of an unknown enum value.");
            return 0;
        }
        return value;
    }


    @java.lang.Deprecated
    public static ResultCode valueOf(int value) {
        return forNumber(value);
    }


    public static ResultCode forNumber(int value) {
        switch (value) {
            case 0: return Success;
            case 1: return InvalidParam;
            case 2: return InvalidState;
            // Unknown numbers, including -1, give null rather than UNRECOGNIZED.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<ResultCode>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
            ResultCode> internalValueMap =
            new Internal.EnumLiteMap<ResultCode>() {
                @Override
                public ResultCode findValueByNumber(int number) {
                    return ResultCode.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return ResultCodeVerifier.instance;
    }





    /**
     * These constants must stay equal to the constructor arguments above.
     */
    public static final int Success_VALUE = 0;
    public static final int InvalidParam_VALUE = 1;
    public static final int InvalidState_VALUE = 2;

    private final int value;

    ResultCode(int value) {
        this.value = value;
    }
}
