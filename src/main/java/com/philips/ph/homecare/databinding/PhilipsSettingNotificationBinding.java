/*
 * Keeps the LinearLayout root of the notification settings view for ViewBinding callers.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Settings notification view binding
 */
public final class PhilipsSettingNotificationBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the current field value, with no lookup or inflation.
        return rootView;
    }
}
