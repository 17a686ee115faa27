package unnamed;

/**
 * Session message types keyed by protobuf wire number. Numbers must stay stable across builds.
 */
public enum SessionMessageType implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>Session_Command0 = 0;</code>
   */
  Session_Command0(0),
  /**
   * <code>Session_Response0 = 1;</code>
   */
  Session_Response0(1),
  /**
   * <code>Session_Command1 = 2;</code>
   */
  Session_Command1(2),
  /**
   * <code>Session_Response1 = 3;</code>
   */
  Session_Response1(3),
  /**
   * Stands for wire numbers this enum does not list. Its -1 is never returned by getNumber.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>Session_Command0 = 0;</code>
   */
  public static final int Session_Command0_VALUE = 0;
  /**
   * <code>Session_Response0 = 1;</code>
   */
  public static final int Session_Response0_VALUE = 1;
  /**
   * <code>Session_Command1 = 2;</code>
   */
  public static final int Session_Command1_VALUE = 2;
  /**
   * <code>Session_Response1 = 3;</code>
   */
  public static final int Session_Response1_VALUE = 3;


  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      ErrorHelper.illegalArgument(
          "Can't get the number of an unknown enum value.");
      // Reached only if the helper above returns normally.
      return 0;
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static SessionMessageType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static SessionMessageType forNumber(int value) {
    switch (value) {
      case 0: return Session_Command0;
      case 1: return Session_Response0;
      case 2: return Session_Command1;
      case 3: return Session_Response1;
      // Unknown numbers, including -1, return null rather than UNRECOGNIZED.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<SessionMessageType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Delegates to forNumber so the map and the switch always agree.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      SessionMessageType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<SessionMessageType>() {
          @Override
          public SessionMessageType findValueByNumber(int number) {
            return SessionMessageType.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return SessionTypeVerifier.VERIFIER;
  }

  public static final class SessionTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          public static final com.google.protobuf.Internal.EnumVerifier VERIFIER = 
              new SessionTypeVerifier();
          
          @Override
          public boolean isInRange(int number) {
            // In range exactly for 0 to 3.
            return SessionMessageType.forNumber(number) != null;
          }
        };

  private final int value;

  private SessionMessageType(int value) {
    this.value = value;
  }
}
