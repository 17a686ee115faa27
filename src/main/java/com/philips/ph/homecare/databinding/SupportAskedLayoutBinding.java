/*
 * Holds the LinearLayout root of the support asked layout, returned by getRoot.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for support asked layout binding
 */
public final class SupportAskedLayoutBinding implements ViewBinding {
    /**
     * The field is public and mutable, and getRoot gives back whatever was last stored here.
     */
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
