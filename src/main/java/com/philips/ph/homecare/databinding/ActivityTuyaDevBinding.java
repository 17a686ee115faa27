package com.philips.ph.homecare.databinding;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_tuya_dev}.
 */
public final class ActivityTuyaDevBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public NestedScrollView rootView;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
