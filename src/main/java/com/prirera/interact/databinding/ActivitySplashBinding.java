/*
 * Implements ViewBinding with only a getRoot that returns its ConstraintLayout field; it declares
 * no child views and no inflate or bind methods.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
