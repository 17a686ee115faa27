/*
 * Reads copy the view's matrix into one shared Matrix and return it, so each get overwrites the
 * previous result and a caller that keeps a value must copy it. Writes pass the given matrix
 * straight to the view.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

/**
 * Animatable property for the image matrix of an {@link ImageView}.
 */
public class ImageViewMatrixProperty extends Property {

    public final Matrix matrix = new Matrix();

    public ImageViewMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    public Matrix getMatrix(ImageView imageView) {
        matrix.set(imageView.getImageMatrix());
        return matrix;
    }

    public void setMatrix(ImageView imageView, Matrix matrix) {
        imageView.setImageMatrix(matrix);
    }

    @Override
    public Object get(Object object) {
        return getMatrix((ImageView) object);
    }

    @Override
    public void set(Object object, Object value) {
        setMatrix((ImageView) object, (Matrix) value);
    }
}
