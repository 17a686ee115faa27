/*
 * Holds the CheckableLinearLayout root of a developer region list item, returned by getRoot;
 * callers assign the public rootView.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.bravotia.widget.CheckableLinearLayout;

public final class DeveloperRegionItemLayoutBinding implements ViewBinding {
  @NonNull
  public CheckableLinearLayout rootView;

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }
}
