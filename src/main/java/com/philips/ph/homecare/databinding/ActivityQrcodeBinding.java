/*
 * Exposes a single ConstraintLayout as the root of a view binding.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityQrcodeBinding implements ViewBinding {
  /**
   * This field is public and not final, so getRoot returns whatever a caller last assigned here.
   */
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
