/*
 * Minimal view binding whose root is an ImageView, returned by getRoot; it declares no child
 * fields or factory methods.
 */
package com.prirera.interact.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AppLogoToolbarBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
