/*
 * Receives paired start and end callbacks, each with a value and an index.
 */
package unnamed;

public interface IntRangeListener {

    void onRangeStart(int value, int index);

    void onRangeEnd(int value, int index);
}
