/*
 * Interface with a rounded flag plus methods that return one or an array of
 * com.google.android.material.shape.a, built by default, from one corner size, from a preset array
 * or from a CornerTreatment.
 */
package unnamed;

public interface ShapeAppearanceFactory {
    boolean isRounded();

    com.google.android.material.shape.a[] getShapes();

    com.google.android.material.shape.a getDefaultShape();

    com.google.android.material.shape.a createWithCornerSize(float size);

    com.google.android.material.shape.a createWithCornerSizes(int[] cornerResourcePreset);

    com.google.android.material.shape.a createWithCornerTreatment(CornerTreatment treatment);
}
