/*
 * Callback that receives a SegmentBase together with an int position.
 */
package unnamed;

public interface OnItemCallback {
    void onItem(SegmentBase segment, int position);
}
