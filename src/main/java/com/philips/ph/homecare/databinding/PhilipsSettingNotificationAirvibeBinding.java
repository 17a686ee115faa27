/*
 * Keeps the LinearLayout root of the airvibe notification settings view, reached through
 * ViewBinding.getRoot.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Settings notification airvibe view binding
 */
public final class PhilipsSettingNotificationAirvibeBinding implements ViewBinding {
    /**
     * The field type matches getRoot's narrowed return type, so no cast occurs.
     */
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
