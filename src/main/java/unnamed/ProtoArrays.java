package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;

public abstract class ProtoArrays {

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final Object LOCK = new Object();

    // ================================================================
    // equals() and hashCode() helpers.

    /**
     * Determines if two int arrays are equal by comparing the contents, treating null and empty
     * arrays as equal.
     */
    public static boolean intArrayEquals(int[] first, int[] second) {
        return intArrayIsEmpty(first) ? intArrayIsEmpty(second) : Arrays.equals(first, second);
    }

    /** Returns whether the array is null or empty. */
    private static boolean intArrayIsEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Determines if two Object arrays are equal by comparing the contents of the arrays, ignoring
     * null elements.
     */
    public static boolean objectArrayEquals(Object[] first, Object[] second) {
        final int length1 = first == null ? 0 : first.length;
        final int length2 = second == null ? 0 : second.length;

        int length1Index = 0;
        int length2Index = 0;
        while (true) {
            // First find the next non-null element in first or last.
            while (length1Index < length1 && first[length1Index] == null) {
                length1Index++;
            }
            while (length2Index < length2 && second[length2Index] == null) {
                length2Index++;
            }
            final boolean length1Done = length1Index >= length1;
            final boolean length2Done = length2Index >= length2;
            if (length1Done && length2Done) {
                return true;
            }
            if (length1Done != length2Done) {
                return false;
            }

            // next do the actual comparison.
            if (!first[length1Index].equals(second[length2Index])) {
                return false;
            }

            length1Index++;
            length2Index++;
        }
    }

    /**
     * Generates a hash code for an int array taking into account the order of the elements; null
     * and empty arrays hash to 0.
     */
    public static int intArrayHash(int[] array) {
        if (intArrayIsEmpty(array)) {
            return 0;
        }
        return Arrays.hashCode(array);
    }

    /**
     * Generates a hash code for an Object array taking into account the order of the elements,
     * ignoring null elements.
     */
    public static int objectArrayHash(Object[] array) {
        int length = array == null ? 0 : array.length;
        int result = 0;
        for (int i = 0; i < length; i++) {
            Object element = array[i];
            if (element != null) {
                result = (31 * result) + element.hashCode();
            }
        }
        return result;
    }

    /** Only null-checks the original; no field data is copied. */
    public static void copyUnknownFields(ExtendableMessage original, ExtendableMessage copy) {
        original.getClass();
    }
}
