package com.philips.ph.homecare.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A class for Pair step 3 progress layout binding
 */
public final class PhilipsPairStep3ProgressLayoutBinding implements ViewBinding {
    /**
     * Root is a TextView rather than a ScrollView; getRoot's return type lets callers use it
     * without casting.
     */
    @NonNull
    public TextView rootView;

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }
}
