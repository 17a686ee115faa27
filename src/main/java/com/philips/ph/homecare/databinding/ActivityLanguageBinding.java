package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_language}.
 */
public final class ActivityLanguageBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
