/*
 * Minimal view binding for an attachment item whose CardView root is returned by getRoot; it
 * declares no child fields or factories.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AttachmentDocumentViewholderItemBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
