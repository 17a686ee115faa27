/*
 * Holds the ListView root of the Tuya profile fragment and returns it from getRoot; callers assign
 * rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentTuyaProfileLayoutBinding implements ViewBinding {
  @NonNull
  public ListView rootView;

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }
}
