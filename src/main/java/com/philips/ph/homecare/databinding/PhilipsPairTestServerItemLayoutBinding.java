package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair test server item layout binding
 */
public final class PhilipsPairTestServerItemLayoutBinding implements ViewBinding {
    /**
     * Public and mutable; getRoot returns the current LinearLayout, so callers get the specific
     * type without casting.
     */
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
