/*
 * Holds one FeatureFlag and prints it wrapped as Removed[...].
 */
package unnamed;

public final class RemovedItem {
    public final FeatureFlag item;

    public RemovedItem(FeatureFlag item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "Removed[" + item + "]";
    }
}
