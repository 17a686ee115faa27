/*
 * Holds the ScrollView root of pair step 1 and exposes it through ViewBinding.getRoot.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair step 1 view binding
 */
public final class PhilipsPairStep1Binding implements ViewBinding {
    @NonNull
    public ScrollView rootView;

    /**
     * The covariant return narrows View to ScrollView, so callers need no cast.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
