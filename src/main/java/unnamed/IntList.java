/*
 * Growable list of primitive ints that starts from a given array and appends one value at a time.
 */
package unnamed;

import java.util.Arrays;

public final class IntList extends ResizableBuffer {
    public int[] elements;
    public int size;

    public IntList(int[] elements) {
        elements.getClass();
        this.elements = elements;
        this.size = elements.length;
        // Example: a 3-element array is copied to length max(10, 3 * 2) = 10, while size stays 3.
        ensureCapacity(10);
    }

    @Override
    public void ensureCapacity(int capacity) {
        int[] iArr = this.elements;
        if (iArr.length < capacity) {
            this.elements = Arrays.copyOf(iArr, RangeUtils.maxInt(capacity, iArr.length * 2));
        }
    }

    @Override
    public int size() {
        return this.size;
    }

    public final void add(int i) {
        ResizableBuffer.growIfNeeded(this, 0, 1, null);
        int[] iArr = this.elements;
        int position = size();
        this.size = position + 1;
        iArr[position] = i;
    }

    @Override
    public int[] toArray() {
        // Returns a copy trimmed to size, so the spare capacity is never handed out.
        return Arrays.copyOf(this.elements, size());
    }
}
