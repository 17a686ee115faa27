/*
 * Builds "ClassName{a, b}" strings. of() takes the simple class name, each add appends a
 * ValueHolder to a linked list that starts at an empty sentinel head, and toString walks that
 * list. For example, of(new ArrayList()).add(1).add(null) gives "ArrayList{1, null}". The omit
 * flags can drop null or empty values from the output.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Helper functions that can operate on any {@code Object}.
 */
public abstract class Objects2 {

    /**
     * Creates an instance of {@link ToStringHelper}.
     */
    public static ToStringHelper of(Object object) {
        // The object is dereferenced for its class, so null throws.
        return new ToStringHelper(object.getClass().getSimpleName());
    }

    public static final class ToStringHelper {
        public final String className;
        public final ValueHolder valueHead;
        public ValueHolder valueTail;
        public boolean omitNullValues;
        public boolean omitEmptyValues;

        public ToStringHelper(String className) {
            omitNullValues = false;
            omitEmptyValues = false;
            valueHead = new ValueHolder();
            valueTail = valueHead;
            this.className = (String) Checks2.checkNotNull(className);
        }

        /**
         * Called only for non-null values, because it reads getClass(). CachedResult counts as
         * empty when it is not present.
         */
        public static boolean isEmpty(Object obj) {
            if (obj instanceof CharSequence) {
                return ((CharSequence) obj).length() == 0;
            }
            if (obj instanceof Collection) {
                return ((Collection) obj).isEmpty();
            }
            if (obj instanceof Map) {
                return ((Map) obj).isEmpty();
            }
            if (obj instanceof CachedResult) {
                return !((CachedResult) obj).isPresent();
            }
            if (obj.getClass().isArray()) {
                return Array.getLength(obj) == 0;
            }
            return false;
        }

        /**
         * Links the new holder after the current tail and advances the tail, so values print in
         * insertion order.
         */
        public final ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            valueTail.next = valueHolder;
            valueTail = valueHolder;
            return valueHolder;
        }

        public final ToStringHelper addValue(Object obj) {
            addHolder().value = obj;
            return this;
        }

        public ToStringHelper add(Object obj) {
            return addValue(obj);
        }

        @Override
        public String toString() {
            boolean omitNullValuesSnapshot = omitNullValues;
            boolean omitEmptyValuesSnapshot = omitEmptyValues;
            StringBuilder builder = new StringBuilder(32);
            builder.append(className).append('{');
            String sep = "";
            ValueHolder next = valueHead.next;
            while (true) {
                if (next == null) {
                    break;
                }
                Object value = next.value;
                // A null is printed unless omitNullValues is set. A non-null value is printed
                // unless omitEmptyValues is set and isEmpty is true.
                if (value == null ? !omitNullValuesSnapshot : (!omitEmptyValuesSnapshot || !isEmpty(value))) {
                    builder.append(sep);
                    String name = next.name;
                    if (name != null) {
                        builder.append(name).append('=');
                    }
                    if (value == null || !value.getClass().isArray()) {
                        builder.append(value);
                    } else {
                        // Wrapping the array in one more Object[] lets deepToString handle
                        // primitive and nested arrays. Trimming the outer brackets turns "[[1,
                        // 2]]" into "[1, 2]".
                        String arrayString = Arrays.deepToString(new Object[]{value});
                        builder.append(arrayString, 1, arrayString.length() - 1);
                    }
                    sep = ", ";
                }
                next = next.next;
            }
            builder.append('}');
            return builder.toString();
        }

        public static class ValueHolder {
            public String name;
            public ValueHolder next;
            public Object value;
        }
    }
}
