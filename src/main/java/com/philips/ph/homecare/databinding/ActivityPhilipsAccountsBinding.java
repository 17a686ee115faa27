/*
 * Holds the ConstraintLayout root of the accounts screen and returns it from getRoot; callers
 * assign the public rootView.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityPhilipsAccountsBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
