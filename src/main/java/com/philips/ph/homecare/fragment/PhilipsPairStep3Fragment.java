/*
 * Shows a checklist of pairing steps in which the newest step has a spinning progress icon and
 * every earlier step has a check mark. Step ids are used as string resource ids for each row's
 * text. Every addStep call records its id in stepIds and draws it at once if the container exists.
 * Steps added before the view is created, or before it is recreated, are rebuilt in order by
 * onViewCreated. The spinner is one shared RotateDrawable, turned by an animator that runs between
 * onStart and onStop.
 */
package com.philips.ph.homecare.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.philips.ph.homecare.R;

import java.util.ArrayList;

/**
 * Step checklist with dynamic progress items
 */
public class PhilipsPairStep3Fragment extends BasicFragment implements View.OnClickListener {
    public View rootView;
    public LinearLayout progressContainer;
    /**
     * Outlives the view, so it is the source for rebuilding the rows after a view is recreated.
     */
    public ArrayList<Integer> stepIds = new ArrayList<>();
    public LayoutInflater layoutInflater;
    public VectorDrawableCompat checkDrawable;
    public RotateDrawable spinnerDrawable;
    public ObjectAnimator animator;
    public int currentStep = 4;
    public OnManualCallback callback;

    public PhilipsPairStep3Fragment() {
    }

    @Override
    public String getScreenName() {
        return "PairSetup";
    }

    /**
     * Every existing row first has its icon replaced with the check drawable, then a new row with
     * the spinner is appended. For example, adding steps A then B leaves A checked and B spinning.
     */
    public final void addProgressItem(int stepId) {
        int count = progressContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            TextView oldItem = (TextView) progressContainer.getChildAt(i);
            oldItem.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, null, null, null);
        }
        TextView newItem = (TextView) layoutInflater.inflate(R.layout.philips_pair_step3_progress_layout, progressContainer, false);
        newItem.setCompoundDrawablesWithIntrinsicBounds(spinnerDrawable, null, null, null);
        // The id goes to setText(int), so it must be a string resource id.
        newItem.setText(stepId);
        progressContainer.addView(newItem);
    }

    public void addStep(int stepId) {
        stepIds.add(stepId);
        // Before the view exists the id is only recorded, and onViewCreated draws it later.
        if (progressContainer != null) {
            addProgressItem(stepId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.callback = (OnManualCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement OnManualCallback");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored on every call so later addStep calls can inflate rows outside onCreateView.
        layoutInflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.philips_pair_step3, container, false);
            progressContainer = rootView.findViewById(R.id.philips_pair_step3_progress_id);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressContainer != null) {
            // Empties the old container; the next view's rows are rebuilt from stepIds.
            progressContainer.removeAllViews();
        }
        rootView = null;
        checkDrawable = null;
        spinnerDrawable = null;
        animator = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animator is created in onViewCreated, which runs before onStart.
        animator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        animator.end();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources res = getResources();
        checkDrawable = VectorDrawableCompat.create(res, R.drawable.philips_pair_test_success, getActivity().getTheme());

        // One spinner instance is shared by whichever row currently shows it, so animating it
        // turns that row's icon.
        spinnerDrawable = (RotateDrawable) res.getDrawable(R.drawable.progress_circle_small);
        // RotateDrawable maps levels 0 to 10000 onto its full rotation range. With a linear
        // interpolator and infinite repeat, the icon makes one full sweep every 1200 ms.
        animator = ObjectAnimator.ofInt(spinnerDrawable, "level", 0, 10000);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        // Walks the list from the first id to the last, so the rows keep their recorded order and
        // the last recorded step ends up last, as the one with the spinner.
        int i = 0;
        while (i < stepIds.size()) {
            addProgressItem(stepIds.get(i));
            i++;
        }
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    /**
     * Has no methods, but onAttach still requires the host activity to implement it.
     */
    public interface OnManualCallback {
    }
}
