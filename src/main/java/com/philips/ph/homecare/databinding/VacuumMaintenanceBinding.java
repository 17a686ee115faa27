/*
 * Holds the ConstraintLayout root of the vacuum maintenance view behind ViewBinding.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A class for vacuum maintenance binding
 */
public final class VacuumMaintenanceBinding implements ViewBinding {
    /**
     * The field is public and not final, so any assignment here changes what getRoot returns.
     */
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
