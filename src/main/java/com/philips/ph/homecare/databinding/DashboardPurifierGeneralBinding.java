/*
 * Holds the LinearLayout root of the general purifier dashboard and returns it from getRoot;
 * callers assign rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DashboardPurifierGeneralBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
