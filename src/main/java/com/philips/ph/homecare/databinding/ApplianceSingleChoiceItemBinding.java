/*
 * Holds the CheckableConstraintLayout root of a single-choice appliance item and returns it from
 * getRoot; callers assign rootView.
 */
package com.philips.ph.homecare.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import io.bravotia.widget.CheckableConstraintLayout;

public final class ApplianceSingleChoiceItemBinding implements ViewBinding {
  @NonNull
  public CheckableConstraintLayout rootView;

  @Override
  @NonNull
  public CheckableConstraintLayout getRoot() {
    return rootView;
  }
}
