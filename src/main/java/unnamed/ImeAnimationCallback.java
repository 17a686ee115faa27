/*
 * Keeps a view in its pre-keyboard position when the IME insets animation begins, then slides it
 * to its new layout position as the animation runs. onPrepare records the view's screen Y before
 * the layout changes, and onStart measures it again afterwards and translates the view back by the
 * difference. onProgress eases that translation to zero, and onEnd clears it, so onPrepare must
 * run before onStart.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.List;

public class ImeAnimationCallback extends WindowInsetsAnimationCompat.Callback {
    public final View view;
    public final int[] locationOnScreen = new int[2];
    public int startY;
    public int endTranslation;

    public ImeAnimationCallback(View view) {
        // Mode 0 is the stop dispatch mode, so the callback is not passed on to child views.
        super(0);
        this.view = view;
    }

    @Override
    public void onEnd(WindowInsetsAnimationCompat animation) {
        this.view.setTranslationY(0.0F);
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.locationOnScreen);
        this.startY = this.locationOnScreen[1];
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        for (WindowInsetsAnimationCompat animation : runningAnimations) {
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                // With endTranslation 600, a fraction of 0.25 gives 450 and a fraction of 1 gives
                // 0. Only the first running animation that includes the IME type is used.
                float translationY = AnimationUtils.lerp(this.endTranslation, 0, animation.getInterpolatedFraction());
                this.view.setTranslationY(translationY);
                break;
            }
        }

        return insets;
    }

    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.view.getLocationOnScreen(this.locationOnScreen);
        int currentY = this.locationOnScreen[1];
        // For example, startY 1500 and currentY 900 give 600, so the view is pushed down 600 px to
        // where it was.
        int delta = this.startY - currentY;
        this.endTranslation = delta;
        this.view.setTranslationY(delta);
        return bounds;
    }
}
