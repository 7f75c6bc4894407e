/*
 * Holds a FrameLayout root and returns it through getRoot as the binding's only exposed view.
 */
package com.prirera.interact.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MultipleMediaPickerMediaItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
