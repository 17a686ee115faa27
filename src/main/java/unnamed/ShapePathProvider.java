/*
 * Shape path builder: subclasses draw into a shape path given an angle, an interpolation and a
 * radius, and appendRectPath first takes the radius from the corner radius source for the given
 * bounds, then delegates.
 */
package unnamed;

import android.graphics.RectF;

public abstract class ShapePathProvider {
    public abstract void applyPath(com.google.android.material.shape.c shapePath, float angle, float interpolation, float radius);

    public void appendRectPath(com.google.android.material.shape.c shapePath,
                               float angle,
                               float interpolation,
                               RectF bounds,
                               CornerRadiusSource cornerRadius) {
        float radius = cornerRadius.getRadius(bounds);
        applyPath(shapePath, angle, interpolation, radius);
    }
}
