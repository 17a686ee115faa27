/*
 * Binds a NestedScrollView as the root, with getRoot returning that type instead of a plain View.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class FragmentPhilipsScheduleEditV2Binding implements ViewBinding {
  /**
   * getRoot returns whatever reference is stored in this field.
   */
  @NonNull
  public NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
