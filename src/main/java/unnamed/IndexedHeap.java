/*
 * Keeps IndexedHolder nodes as a binary min-heap in an array, ordered by casting nodes to
 * Comparable, with the smallest at index 0. Each node stores its own array slot through setIndex
 * and its owning heap through setItem. swap and removeAt keep both current, so remove can delete
 * an arbitrary node directly. The size lives in a volatile int read through an
 * AtomicIntegerFieldUpdater; poll, remove and peekSafe lock on the heap, while insert and the sift
 * helpers do not lock.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class IndexedHeap {
    // the size field is looked up by name
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(IndexedHeap.class, "_size$volatile");
    /**
     * Created lazily with four slots; entries at and beyond size are null.
     */
    public IndexedHolder[] nodes;
    private volatile int _size$volatile;

    public static final AtomicIntegerFieldUpdater getSizeUpdater() {
        return SIZE_UPDATER;
    }

    public final void insert(IndexedHolder item) {
        // Marks ownership first so remove treats the node as present; the size is bumped before
        // storing, which places the node in the last slot before it is sifted up.
        item.setItem(this);
        IndexedHolder[] tmp = ensureCapacity();

        int size = getSize();
        setSize(size + 1);
        tmp[size] = item;
        item.setIndex(size);
        siftUp(size);
    }

    public final IndexedHolder peek() {
        IndexedHolder[] tmp = this.nodes;
        // Returns slot 0, which is null when the heap is empty or was never allocated.
        return tmp != null ? tmp[0] : null;
    }

    public final int getSize() {
        return getSizeUpdater().get(this);
    }

    public final boolean isEmpty() {
        return getSize() == 0;
    }

    public final IndexedHolder peekSafe() {
        IndexedHolder node;
        synchronized (this) {
            node = peek();
        }
        return node;
    }

    public final IndexedHolder[] ensureCapacity() {
        IndexedHolder[] nodes = this.nodes;
        if (nodes == null) {
            IndexedHolder[] tmp = new IndexedHolder[4];
            return this.nodes = tmp;
        } else if (getSize() >= nodes.length) {
            // Doubles once the array is full, e.g. inserting a fifth node grows 4 slots to 8.
            return this.nodes = Arrays.copyOf(nodes, getSize() * 2);
        }
        return nodes;
    }

    public final boolean remove(IndexedHolder item) {
        synchronized (this) {
            // A null owner means the node was already removed or never inserted, so its index of
            // -1 is never used.
            if (item.getItem() != null) {
                removeAt(item.getIndex());
                return true;
            } else {
                return false;
            }
        }
    }

    public final IndexedHolder removeAt(int index) {
        IndexedHolder[] nodes = this.nodes;

        // Shrinks first so getSize() names the last slot; when the removed slot isn't last, the
        // last node moves into it and is sifted up or down. Example: at size 5, removeAt(1) makes
        // the size 4, swaps slots 1 and 4, then compares the moved node with slot 0.
        setSize(getSize() - 1);
        if (index < getSize()) {
            swap(index, getSize());
            int parent = (index - 1) / 2;
            if (index > 0 && ((Comparable) nodes[index]).compareTo(nodes[parent]) < 0) {
                swap(index, parent);
                siftUp(parent);
            } else {
                siftDown(index);
            }
        }

        // After the swap the removed node sits in the old last slot, which is cleared and detached
        // from this heap.
        IndexedHolder node = nodes[getSize()];

        node.setItem(null);
        node.setIndex(-1);
        nodes[getSize()] = null;
        return node;
    }

    public final IndexedHolder poll() {
        synchronized (this) {
            IndexedHolder result = null;
            if (getSize() > 0) {
                result = removeAt(0);
            }
            return result;
        }
    }

    public final void setSize(int size) {
        getSizeUpdater().set(this, size);
    }

    public final void siftDown(int index) {
        int child;
        while (true) {
            if ((index * 2) + 1 < getSize()) {
                IndexedHolder[] nodes = this.nodes;

                // pick the smaller of the two children
                if ((index * 2) + 2 < getSize()) {
                    child = index * 2 + 2;
                    // Ties choose the left child.
                    if (((Comparable) nodes[index * 2 + 2]).compareTo(nodes[index * 2 + 1]) >= 0) {
                        child = index * 2 + 1;
                    }
                } else {
                    child = index * 2 + 1;
                }

                // Stops when the parent is no larger than the smaller child, or when there is no
                // child.
                if (((Comparable) nodes[index]).compareTo(nodes[child]) > 0) {
                    swap(index, child);
                    index = child;
                    continue;
                }
            }

            return;
        }
    }

    public final void siftUp(int index) {
        int parent;
        for (; index > 0; index = parent) {
            IndexedHolder[] nodes = this.nodes;

            parent = (index - 1) / 2;
            // Climbs while the parent is strictly larger; equal keys stay where they are.
            if (((Comparable) nodes[parent]).compareTo(nodes[index]) <= 0) {
                break;
            }

            swap(index, parent);
        }
    }

    public final void swap(int i, int j) {
        IndexedHolder[] nodes = this.nodes;

        IndexedHolder iItem = nodes[j];
        IndexedHolder jItem = nodes[i];
        nodes[i] = iItem;
        nodes[j] = jItem;
        // Both nodes record their new slots so that remove can still find them.
        iItem.setIndex(i);
        jItem.setIndex(j);
    }
}
