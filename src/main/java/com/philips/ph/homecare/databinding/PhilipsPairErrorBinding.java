/*
 * Holds the ScrollView root of the pairing error screen and returns it from getRoot; callers
 * assign rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhilipsPairErrorBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
