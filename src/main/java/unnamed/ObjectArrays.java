/*
 * Array helpers: create a new array with the same runtime component type, hash nested arrays by
 * content, and check an end index against a size.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public abstract class ObjectArrays {
	public static final Object[] newArrayLike(Object[] instanceOfSameSize, int newSize) {
		// Uses the runtime component type, so a String[] input gives a String[], which a plain new
		// Object[] would not.
		Object objNewInstance = Array.newInstance(instanceOfSameSize.getClass().getComponentType(), newSize);
		return (Object[]) objNewInstance;
	}

	public static int deepHashCode(Object[] array) {
		return Arrays.deepHashCode(array);
	}

	public static final void checkToIndex(int toIndex, int size) {
		// A toIndex equal to size passes, since it is an exclusive end.
		if (toIndex > size) {
			BoundsErrors.fail("toIndex (", toIndex, ") is greater than size (", size, ").");
		}
	}
}
