/*
 * Lists value kinds, each storing a default: zero, false, empty string, ProtoMessage.EMPTY, or
 * null for ENUM and MESSAGE.
 */
package unnamed;

public enum WireType {
    INT   ( 0),
    LONG  ( 0L),
    FLOAT ( 0F),
    DOUBLE( 0D),
    BOOLEAN( false),
    STRING ( ""),
    BYTE_STRING( ProtoMessage.EMPTY),
    ENUM ( null),
    MESSAGE( null);

    private final Object defaultValue;
    WireType(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

}
