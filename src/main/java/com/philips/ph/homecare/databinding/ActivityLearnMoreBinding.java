package com.philips.ph.homecare.databinding;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_learn_more}.
 */
public final class ActivityLearnMoreBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public NestedScrollView rootView;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
