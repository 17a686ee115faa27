/*
 * Holds the ConstraintLayout root of the support menu layout for ViewBinding callers.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A class for support menu layout binding
 */
public final class SupportMenuLayoutBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    /**
     * Narrows the return type to ConstraintLayout, so callers can use its constraint API without
     * casting.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
