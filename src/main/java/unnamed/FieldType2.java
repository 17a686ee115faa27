/*
 * Field kinds, each flagged as holding repeated values or not; only the two vector kinds are.
 */
package unnamed;

public enum FieldType2 {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);

    private final boolean repeated;

    private FieldType2(boolean isRepeated) {
        this.repeated = isRepeated;
    }
}
