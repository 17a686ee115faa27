/*
 * Holds the ScrollView root of pair step 2, which getRoot hands back to ViewBinding callers.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair step 2 view binding
 */
public final class PhilipsPairStep2Binding implements ViewBinding {
    /**
     * The field is public and not final, so other code may assign it directly.
     */
    @NonNull
    public ScrollView rootView;

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
