/*
 * Implements ViewBinding over a private ConstraintLayout field, which getRoot hands back as it
 * stands.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewBlogCommentsReplyBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
