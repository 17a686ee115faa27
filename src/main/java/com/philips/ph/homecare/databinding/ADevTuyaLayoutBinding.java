/*
 * Holds the NestedScrollView root of its layout and returns it from getRoot, as ViewBinding
 * requires; callers assign rootView.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ADevTuyaLayoutBinding implements ViewBinding {
  @NonNull
  public NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
