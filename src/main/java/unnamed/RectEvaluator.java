/*
 * Animates a Rect by interpolating each edge linearly; evaluate casts the untyped values and
 * delegates to interpolate.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

// Writes every interpolated value into the same Rect instance
public class RectEvaluator implements TypeEvaluator {
    public final Rect result;

    public RectEvaluator(Rect result) {
        this.result = result;
    }

    public Rect interpolate(float fraction, Rect startRect, Rect endRect) {
        // Example: left going from 0 to 10 at fraction 0.25 gives 0 + (int)2.5 = 2, because the
        // cast truncates toward zero.
        int left = startRect.left + (int)((endRect.left - startRect.left) * fraction);
        int top = startRect.top + (int)((endRect.top - startRect.top) * fraction);
        int right = startRect.right + (int)((endRect.right - startRect.right) * fraction);
        int bottom = startRect.bottom + (int)((endRect.bottom - startRect.bottom) * fraction);

        result.set(left,top,right,bottom);
        return result;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction,(Rect) startValue, (Rect) endValue);
    }
}
