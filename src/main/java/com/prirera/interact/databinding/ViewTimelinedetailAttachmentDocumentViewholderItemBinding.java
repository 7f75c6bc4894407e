/*
 * Declares a ViewBinding whose getRoot returns a RelativeLayout field; it has no child view
 * fields, constructor, inflate or bind method.
 */
package com.prirera.interact.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewTimelinedetailAttachmentDocumentViewholderItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
