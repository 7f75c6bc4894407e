/*
 * Binds a bottom dialog with a single delete button. inflate builds
 * R.layout.bottom_dialog_post_options, and bind finds the button under ID action_delete. With only
 * one view to check, bind throws directly instead of using a labelled block.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prirera.channel4Moss.R;

public final class BottomDialogPostOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton deleteButton;

  private BottomDialogPostOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton deleteButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogPostOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; a true attachToParent requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.bottom_dialog_post_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogPostOptionsBinding bind(@NonNull View rootView) {
    MaterialButton deleteButton = rootView.findViewById(R.id.action_delete);
    if (deleteButton == null) {
      // Resolves the ID to its resource name so the message identifies action_delete rather than a
      // bare integer.
      String missingId = rootView.getResources().getResourceName(R.id.action_delete);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BottomDialogPostOptionsBinding((ConstraintLayout) rootView, deleteButton);
  }
}
