package unnamed;

import android.animation.TimeInterpolator;

/**
 * An interpolator where the rate of change is inverted to the given one.
 */
public class InvertingInterpolator implements TimeInterpolator {

    public final TimeInterpolator delegate;

    public InvertingInterpolator(TimeInterpolator delegate) {
        this.delegate = delegate;
    }

    public static TimeInterpolator invertIf(boolean invertIf, TimeInterpolator interpolator) {
        return invertIf ? new InvertingInterpolator(interpolator) : interpolator;
    }

    @Override
    public float getInterpolation(float input) {
        return 1.0f - delegate.getInterpolation(1.0f - input);
    }
}
