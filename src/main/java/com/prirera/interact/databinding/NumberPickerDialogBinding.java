/*
 * Holds a LinearLayout root and returns it from getRoot, its only member of the ViewBinding
 * contract.
 */
package com.prirera.interact.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NumberPickerDialogBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
