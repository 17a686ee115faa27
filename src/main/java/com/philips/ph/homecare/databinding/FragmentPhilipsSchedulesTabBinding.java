/*
 * Holds the RadioGroup root of the schedules tab fragment and returns it from getRoot; callers
 * assign rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentPhilipsSchedulesTabBinding implements ViewBinding {
  @NonNull
  public RadioGroup rootView;

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }
}
