package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * A view binding class for the layout {@code activity_air_notification_s1_layout}.
 */
public final class ActivityAirNotificationS1LayoutBinding implements ViewBinding {
    /**
     * Root view handed out by getRoot; it is null until assigned.
     */
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
