package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_air_setting_layout}.
 */
public final class ActivityAirSettingLayoutBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
