/*
 * ViewBinding whose root is a public, caller-assigned ConstraintLayout field.
 */
package com.bravotia.oneid.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAuthTestBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns rootView directly, with no inflation or lookup performed here.
        return rootView;
    }
}
