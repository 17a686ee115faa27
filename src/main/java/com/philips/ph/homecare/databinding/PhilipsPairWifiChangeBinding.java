package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair wifi change view binding
 */
public final class PhilipsPairWifiChangeBinding implements ViewBinding {
    /**
     * Stays null until assigned, since nothing here initializes it; getRoot returns this same
     * reference.
     */
    @NonNull
    public android.widget.ScrollView rootView;

    @NonNull
    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }
}
