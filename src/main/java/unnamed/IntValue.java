/*
 * Abstract Integer holder whose static factory of wraps the given value in an IntValueImpl.
 */
package unnamed;

public abstract class IntValue {

    public abstract Integer getValue();

    public static IntValue of(Integer value) {
        return new IntValueImpl(value);
    }
}
