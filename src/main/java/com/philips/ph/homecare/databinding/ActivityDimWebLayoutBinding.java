package com.philips.ph.homecare.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_dim_web_layout}.
 */
public final class ActivityDimWebLayoutBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
