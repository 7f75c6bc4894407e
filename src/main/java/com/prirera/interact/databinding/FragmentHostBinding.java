/*
 * Implements ViewBinding with a FrameLayout root; getRoot returns the stored rootView field typed
 * as FrameLayout, and the class exposes nothing else.
 */
package com.prirera.interact.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentHostBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
