/*
 * Contract for an element that records the IndexedHeap it belongs to and an int index, each
 * readable and settable.
 */
package unnamed;

public interface IndexedHolder {

    IndexedHeap getItem();
    void setItem(IndexedHeap item);

    int getIndex();
    void setIndex(int index);
}
