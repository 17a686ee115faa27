/*
 * Holds the FrameLayout root of the pairing mode screen and returns it from getRoot; callers
 * assign rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhilipsPairModeBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
