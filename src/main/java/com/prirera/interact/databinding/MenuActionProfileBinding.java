/*
 * Holds a CircleImageView as the root view and returns it from getRoot; the binding exposes no
 * child views.
 */
package com.prirera.interact.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MenuActionProfileBinding implements ViewBinding {
  @NonNull
  private CircleImageView rootView;

  @Override
  @NonNull
  public CircleImageView getRoot() {
    return rootView;
  }
}
