/*
 * Implements ViewBinding with a LinearLayout root, returning the private rootView field from
 * getRoot with its specific type instead of plain View.
 */
package com.prirera.interact.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FavouriteCellHeaderBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
