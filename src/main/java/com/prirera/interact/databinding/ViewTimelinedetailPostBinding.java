/*
 * Declares a ViewBinding whose getRoot returns a ConstraintLayout field; it defines no child
 * views, constructor, inflate or bind method.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewTimelinedetailPostBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
