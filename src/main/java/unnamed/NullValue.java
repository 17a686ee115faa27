/*
 * The JavaScript null value: falsy, numerically 0.0, printed as "null", with no iterator. Calling
 * any function on it throws IllegalStateException naming the id.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class NullValue implements JsValue {
    @Override
    public final JsValue getValue() {
        return JsValue.NULL;
    }

    @Override
    public final Boolean toBoolean() {
        return false;
    }

    @Override
    public final Double toNumber() {
        return 0.0D;
    }

    @Override
    public final String stringValue() {
        return "null";
    }

    @Override
    public final Iterator getIterator() {
        // Callers must handle a null iterator.
        return (Iterator) null;
    }

    @Override
    public final JsValue callFunction(String id, EvaluationContext context, List arguments) {
        String name = String.format("null has no function %s", id);
        throw new IllegalStateException(name);
    }

    @Override
    public final boolean equals(Object other) {
        // Every NullValue equals every other, which matches the constant hashCode of 1.
        return other == this || other instanceof NullValue;
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    public NullValue() {
    }
}
