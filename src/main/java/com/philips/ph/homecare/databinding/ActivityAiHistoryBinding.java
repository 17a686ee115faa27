/*
 * Holds a NestedScrollView root view and returns it through ViewBinding's getRoot, or null until
 * it is set.
 */
package com.philips.ph.homecare.databinding;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ActivityAiHistoryBinding implements ViewBinding {
    public NestedScrollView rootView;

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }
}
