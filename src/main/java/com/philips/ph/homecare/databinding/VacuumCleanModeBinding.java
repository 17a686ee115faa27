/*
 * Holds the LinearLayout root of the vacuum clean mode view, exposed by getRoot.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for vacuum clean mode binding
 */
public final class VacuumCleanModeBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // No copy or check is made, and the stored reference itself is returned.
        return rootView;
    }
}
