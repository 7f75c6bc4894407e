/*
 * Minimal view binding for an attachment item whose RelativeLayout root is returned by getRoot; it
 * declares no child fields or factories.
 */
package com.prirera.interact.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AttachmentImageVideoViewholderItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
