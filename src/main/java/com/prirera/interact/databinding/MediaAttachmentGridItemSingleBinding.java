/*
 * Holds a CardView root and returns it from getRoot, with no handles to any child views.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class MediaAttachmentGridItemSingleBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
