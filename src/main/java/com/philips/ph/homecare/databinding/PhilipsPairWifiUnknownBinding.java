package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair wifi unknown view binding
 */
public final class PhilipsPairWifiUnknownBinding implements ViewBinding {
    /**
     * Uses the fully qualified ScrollView type; getRoot returns this field, null until it has been
     * set.
     */
    @NonNull
    public android.widget.ScrollView rootView;

    @NonNull
    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }
}
