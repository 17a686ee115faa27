/*
 * Keeps the LinearLayout root of the purifier notification settings view behind ViewBinding.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Settings notification purifier view binding
 */
public final class PhilipsSettingNotificationPurifierBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    /**
     * The override narrows ViewBinding's View return type to LinearLayout.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
