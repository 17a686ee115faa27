/*
 * Elevation helpers for views. One gives a view an outline matching its bounds. Another builds a
 * state list animator that moves elevation between zero and a target value depending on the view's
 * liftable and lifted states. A third loads a stateListAnimator attribute from XML styling when
 * one is set.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.R;

public abstract class ViewElevationUtil {
    /**
     * Holds a single attribute, so index 0 in the obtained TypedArray refers to the state list
     * animator.
     */
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {android.R.attr.stateListAnimator};

    public static void setBoundsOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void applyElevation(View v, float elevation) {
        // The same duration is used for both animated transitions; the fallback state jumps with
        // no animation.
        int duration = v.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        long j = duration;
        // A StateListAnimator uses the first entry that matches, so this liftable-but-not-lifted
        // entry (the negative id means the state is absent) must come before the broader one
        // below, or elevation 0 would never apply.
        stateListAnimator.addState(new int[]{16842910, R.attr.state_liftable, -R.attr.state_lifted}, ObjectAnimator.ofFloat(v, "elevation", 0.0f).setDuration(j));
        stateListAnimator.addState(new int[]{16842910}, ObjectAnimator.ofFloat(v, "elevation", elevation).setDuration(j));
        // An empty state set matches every state, so this entry catches everything the earlier
        // ones miss.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(v, "elevation", 0.0f).setDuration(0L));
        v.setStateListAnimator(stateListAnimator);
    }

    public static void loadStateListAnimator(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray a = TypedArrays.obtainStyledAttributes(context, attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // Without the attribute, the view keeps its current animator.
            if (a.hasValue(0)) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            // Recycling in finally returns the TypedArray even when inflating the animator throws.
            a.recycle();
        }
    }
}
