/*
 * Holds the ScrollView root of pair step 3 for ViewBinding callers.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair step 3 view binding
 */
public final class PhilipsPairStep3Binding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    @NonNull
    @Override
    public ScrollView getRoot() {
        // The field is read on each call, so a later reassignment is seen.
        return rootView;
    }
}
