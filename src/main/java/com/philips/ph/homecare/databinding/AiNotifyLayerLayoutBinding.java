/*
 * Holds a ViewFlipper root view and returns it through ViewBinding's getRoot, or null until it is
 * set.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBinding;

public final class AiNotifyLayerLayoutBinding implements ViewBinding {
    public ViewFlipper rootView;

    @Override
    public ViewFlipper getRoot() {
        return rootView;
    }
}
