package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair wifi test view binding
 */
public final class PhilipsPairWifiTestBinding implements ViewBinding {
    /**
     * Root is a NestedScrollView; getRoot returns it typed as such, so callers need no cast to
     * reach it.
     */
    @NonNull
    public NestedScrollView rootView;

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
