package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_auto_plus}.
 */
public final class ActivityAutoPlusBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
