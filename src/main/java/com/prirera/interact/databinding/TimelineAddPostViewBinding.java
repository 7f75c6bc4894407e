/*
 * Holds a MaterialButton as the root view and returns it from getRoot, with no child view fields.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class TimelineAddPostViewBinding implements ViewBinding {
  @NonNull
  private MaterialButton rootView;

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }
}
