/*
 * Binds one ConstraintLayout as the root, returned by getRoot under the ViewBinding interface.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityQrcodeScanBinding implements ViewBinding {
  /**
   * No constructor or setter fills this field, so callers assign it directly.
   */
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
