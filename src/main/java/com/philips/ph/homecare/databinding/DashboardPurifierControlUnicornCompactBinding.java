/*
 * Gives ViewBinding a LinearLayout root held in a public, reassignable field; getRoot returns null
 * until something assigns it.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DashboardPurifierControlUnicornCompactBinding implements ViewBinding {

    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
