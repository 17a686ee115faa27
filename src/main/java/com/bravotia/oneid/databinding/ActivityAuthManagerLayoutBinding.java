/*
 * Presents a ConstraintLayout as the view-binding root; getRoot returns the public rootView, null
 * until something assigns it.
 */
package com.bravotia.oneid.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAuthManagerLayoutBinding implements ViewBinding {

    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
