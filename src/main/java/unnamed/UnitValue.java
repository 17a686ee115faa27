/*
 * Single shared instance with a private constructor, whose toString is kotlin.Unit.
 */
package unnamed;

public final class UnitValue {

    private UnitValue() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
    public static final UnitValue INSTANCE = new UnitValue();
}
