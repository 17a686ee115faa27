/*
 * Holds a ConstraintLayout root view and returns it through ViewBinding's getRoot, or null until
 * it is set.
 */
package com.philips.ph.homecare.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityControlMujiBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
