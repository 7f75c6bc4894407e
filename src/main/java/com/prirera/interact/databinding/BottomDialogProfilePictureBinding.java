/*
 * Binds a bottom dialog with three MaterialButtons for removing, selecting and taking a profile
 * picture. inflate builds R.layout.bottom_dialog_profile_picture and calls bind, which checks
 * remove_picture, select_picture and take_picture in that order. The binding is built only when
 * all three exist; otherwise a NullPointerException names the first missing ID.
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

public final class BottomDialogProfilePictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton removePictureButton;

  @NonNull
  public final MaterialButton selectPictureButton;

  @NonNull
  public final MaterialButton takePictureButton;

  private BottomDialogProfilePictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton removePictureButton, @NonNull MaterialButton selectPictureButton,
      @NonNull MaterialButton takePictureButton) {
    this.rootView = rootView;
    this.removePictureButton = removePictureButton;
    this.selectPictureButton = selectPictureButton;
    this.takePictureButton = takePictureButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogProfilePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.bottom_dialog_profile_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogProfilePictureBinding bind(@NonNull View rootView) {
    // Tracks the ID under test. For example, if take_picture is missing, the first two lookups
    // succeed and the message names take_picture.
    int id;
    missingId: {
      id = R.id.remove_picture;
      MaterialButton removePictureButton = rootView.findViewById(id);
      if (removePictureButton == null) {
        break missingId;
      }

      id = R.id.select_picture;
      MaterialButton selectPictureButton = rootView.findViewById(id);
      if (selectPictureButton == null) {
        break missingId;
      }

      id = R.id.take_picture;
      MaterialButton takePictureButton = rootView.findViewById(id);
      if (takePictureButton == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new BottomDialogProfilePictureBinding((ConstraintLayout) rootView, removePictureButton,
          selectPictureButton, takePictureButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
