/*
 * Wraps a view that is itself an ImageView, so the binding has a root and no child lookups.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SplashGradientOverlayBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private SplashGradientOverlayBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashGradientOverlayBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null argument fails here with the message "rootView" rather
    // than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are searched; the given view must itself be an ImageView, or the cast throws
    // ClassCastException.
    return new SplashGradientOverlayBinding((ImageView) rootView);
  }
}
