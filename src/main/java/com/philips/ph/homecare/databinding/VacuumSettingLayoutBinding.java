/*
 * Holds the LinearLayout root of the vacuum settings layout for ViewBinding callers.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for vacuum settings layout binding
 */
public final class VacuumSettingLayoutBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    /**
     * The covariant override returns LinearLayout instead of View, avoiding casts at call sites.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
