/*
 * Holds a RelativeLayout root and returns it from getRoot; the binding exposes no other views to
 * callers.
 */
package com.prirera.interact.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MultipleMediaPickerFragmentBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
