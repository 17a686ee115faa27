/*
 * Holds the ScrollView root of pair step 4 and returns it from getRoot.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair step 4 view binding
 */
public final class PhilipsPairStep4Binding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    /**
     * Declared as ScrollView rather than View, so callers get scroll methods without a cast.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
