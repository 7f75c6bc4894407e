/*
 * Implements ViewBinding for a CardView root and exposes only getRoot, which returns the private
 * rootView field with no lookup or cast.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class FavouriteCellStubBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
