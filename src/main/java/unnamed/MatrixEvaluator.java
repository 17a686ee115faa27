package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public abstract class MatrixEvaluator implements TypeEvaluator<Matrix> {

  /**
   * These scratch arrays and the result matrix are shared across calls, so one instance must not
   * serve concurrent animations.
   */
  public final float[] startValues = new float[9];
  public final float[] blendedValues = new float[9];
  public final Matrix matrix = new Matrix();

  // Linearly blends each of the nine matrix values; the returned matrix is reused between calls.
  public Matrix interpolate(float interpolation,
                            Matrix startValue, Matrix endValue) {
    startValue.getValues(startValues);
    endValue.getValues(blendedValues);

    for (int i = 0; i < blendedValues.length; i++) {
      // For example, a start of 0, an end of 10 and an interpolation of 0.25 give 2.5.
      blendedValues[i] = startValues[i] + interpolation * (blendedValues[i] - startValues[i]);
    }

    matrix.setValues(blendedValues);
    return matrix;
  }
}
