/*
 * Holds a ConstraintLayout root and returns it from getRoot, its only member of the ViewBinding
 * contract.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TopMenuSubitemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
