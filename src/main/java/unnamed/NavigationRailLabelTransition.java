/*
 * Transition that stores each view's visibility under one key at both the start and the end. Only
 * a view going from GONE (8) to VISIBLE (0) is animated, by sliding it 30 pixels in from the left.
 * Any other change falls back to the base Transition behavior.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class NavigationRailLabelTransition extends Transition {
    public NavigationRailLabelTransition() {
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put("NavigationRailLabelVisibility", transitionValues.view.getVisibility());
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("NavigationRailLabelVisibility", transitionValues.view.getVisibility());
    }

    @Override
    public Animator createAnimator(ViewGroup viewGroup, TransitionValues transitionValues, TransitionValues transitionValues2) {
        final View view;
        // Without both captured states and both visibility values there is nothing to compare, so
        // the base implementation decides.
        if (transitionValues == null || transitionValues2 == null || transitionValues.values.get("NavigationRailLabelVisibility") == null || transitionValues2.values.get("NavigationRailLabelVisibility") == null) {
            return super.createAnimator(viewGroup, transitionValues, transitionValues2);
        }
        // Only the 8 → 0 change gets the slide; for example 0 → 8 or 4 → 0 go to the base
        // implementation.
        if (((Integer) transitionValues.values.get("NavigationRailLabelVisibility")).intValue() != 8 || ((Integer) transitionValues2.values.get("NavigationRailLabelVisibility")).intValue() != 0) {
            return super.createAnimator(viewGroup, transitionValues, transitionValues2);
        }
        view = transitionValues2.view;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The offset runs from -30 px at fraction 0 through -15 at 0.5 to 0 at the end, so
                // the view settles at its laid-out position.
                view.setTranslationX((1.0f - valueAnimator.getAnimatedFraction()) * -30.0f);
            }
        });
        return animator;
    }
}
