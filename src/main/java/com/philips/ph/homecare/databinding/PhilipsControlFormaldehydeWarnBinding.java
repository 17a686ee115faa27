/*
 * Holds the RelativeLayout root of the formaldehyde warning layout and returns it from getRoot;
 * callers assign rootView.
 */
package com.philips.ph.homecare.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhilipsControlFormaldehydeWarnBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
