package unnamed;

import com.google.protobuf.Internal;

/**
 * Protobuf enum. Numbers 0..7 are wire values, and UNRECOGNIZED (-1) stands for any number not
 * listed.
 */
public enum ScanStatusCode implements Internal.EnumLite {
    Success(0),
    InvalidSecScheme(1),
    InvalidProto(2),
    TooManySessions(3),
    InvalidArgument(4),
    InternalError(5),
    CryptoError(6),
    InvalidSession(7),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>Success = 0;</code>
     */
    public static final int Success_VALUE = 0;
    /**
     * <code>InvalidSecScheme = 1;</code>
     */
    public static final int InvalidSecScheme_VALUE = 1;
    /**
     * <code>InvalidProto = 2;</code>
     */
    public static final int InvalidProto_VALUE = 2;
    /**
     * <code>TooManySessions = 3;</code>
     */
    public static final int TooManySessions_VALUE = 3;
    /**
     * <code>InvalidArgument = 4;</code>
     */
    public static final int InvalidArgument_VALUE = 4;
    /**
     * <code>InternalError = 5;</code>
     */
    public static final int InternalError_VALUE = 5;
    /**
     * <code>CryptoError = 6;</code>
     */
    public static final int CryptoError_VALUE = 6;
    /**
     * <code>InvalidSession = 7;</code>
     */
    public static final int InvalidSession_VALUE = 7;


    @Override
    public final int getNumber() {
      // UNRECOGNIZED has no wire number. Asking for one reports an error and returns 0, the same
      // number as Success.
      if (this != UNRECOGNIZED) {
        return value;
      }
      ErrorLogger.report(
          "Can't get the number of an unknown enum value.");
      return 0;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ScanStatusCode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ScanStatusCode forNumber(int value) {
      // Numbers outside 0..7 give null, not UNRECOGNIZED.
      switch (value) {
        case 0: return Success;
        case 1: return InvalidSecScheme;
        case 2: return InvalidProto;
        case 3: return TooManySessions;
        case 4: return InvalidArgument;
        case 5: return InternalError;
        case 6: return CryptoError;
        case 7: return InvalidSession;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ScanStatusCode>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber, so map lookups and direct lookups always agree.
     */
    private static final Internal.EnumLiteMap<
        ScanStatusCode> internalValueMap =
          new Internal.EnumLiteMap<ScanStatusCode>() {
            @Override
            public ScanStatusCode findValueByNumber(int number) {
              return ScanStatusCode.forNumber(number);
            }
          };

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return SessionStatusVerifier.VERIFIER;
    }

    public static final class SessionStatusVerifier implements
         Internal.EnumVerifier {
            public static final Internal.EnumVerifier VERIFIER =
                new SessionStatusVerifier();

      @Override
      public boolean isInRange(int number) {
        // In range means exactly 0..7. -1 counts as out of range.
        return ScanStatusCode.forNumber(number) != null;
      }
    };

    private final int value;

    ScanStatusCode(int value) {
      this.value = value;
    }
}
