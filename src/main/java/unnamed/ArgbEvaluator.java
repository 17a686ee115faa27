/*
 * Animates colors by blending two packed ARGB integers in gamma-decoded space, so midpoints come
 * out brighter than a plain channel average. evaluate unboxes the Integer start and end values and
 * passes them to interpolateColor. The class holds no state, so one shared instance is exposed.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    public static ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateColor(fraction, (Integer) startValue, (Integer) endValue);
    }

    public Integer interpolateColor(float fraction, Integer startInt, Integer endInt) {
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Color channels are raised to 2.2, blended, then raised to 1/2.2, while alpha is blended
        // linearly. Halfway from opaque black to opaque white, red is 0.5^(1/2.2) ≈ 0.7297, and
        // times 255 that rounds to 186, not 128.
        double gamma = 2.2D;

        float sa = (float) startA / 255.0f;
        float sr = (float) Math.pow((float) startR / 255.0f, gamma);
        float sg = (float) Math.pow((float) startG / 255.0f, gamma);
        float sb = (float) Math.pow((float) startB / 255.0f, gamma);

        float ea = (float) endA / 255.0f;
        float er = (float) Math.pow((float) endR / 255.0f, gamma);
        float eg = (float) Math.pow((float) endG / 255.0f, gamma);
        float eb = (float) Math.pow((float) endB / 255.0f, gamma);

        sa = sa + (ea - sa) * fraction;
        sr = sr + (er - sr) * fraction;
        sg = sg + (eg - sg) * fraction;
        sb = sb + (eb - sb) * fraction;

        sr = (float) Math.pow(sr, 1.0D / gamma);
        sg = (float) Math.pow(sg, 1.0D / gamma);
        sb = (float) Math.pow(sb, 1.0D / gamma);

        // Each channel is back in 0..255 before shifting, and alpha 255 shifted by 24 sets the
        // sign bit, the usual packed form.
        return Math.round(0xff * sa) << 24 | Math.round(0xff * sr) << 16 | Math.round(0xff * sg) << 8 | Math.round(0xff * sb);
    }
}
