/*
 * Holder for a count together with a scale factor and an offset, all fixed at construction.
 */
package unnamed;

public class ScaleSpec {
    public ScaleSpec(final int count, final float scale, final float offset) {
        this.count = count;
        this.scale = scale;
        this.offset = offset;
    }
    public final int count;
    public final float scale;
    public final float offset;
};
