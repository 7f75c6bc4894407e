/*
 * Binds a bottom dialog with two MaterialButtons, forgottenPassword and usernameReminder, under a
 * ConstraintLayout root. inflate uses R.layout.bottom_dialog_need_help and delegates to bind. bind
 * checks the two IDs in that order and throws a NullPointerException naming the first one missing.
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

public final class BottomDialogNeedHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton forgottenPassword;

  @NonNull
  public final MaterialButton usernameReminder;

  private BottomDialogNeedHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton forgottenPassword, @NonNull MaterialButton usernameReminder) {
    this.rootView = rootView;
    this.forgottenPassword = forgottenPassword;
    this.usernameReminder = usernameReminder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogNeedHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the explicit addView below does so and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_dialog_need_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogNeedHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.forgottenPassword;
      MaterialButton forgottenPassword = rootView.findViewById(id);
      if (forgottenPassword == null) {
        break missingId;
      }

      id = R.id.usernameReminder;
      MaterialButton usernameReminder = rootView.findViewById(id);
      if (usernameReminder == null) {
        break missingId;
      }

      return new BottomDialogNeedHelpBinding((ConstraintLayout) rootView, forgottenPassword,
          usernameReminder);
    }
    // id still holds forgottenPassword or usernameReminder, whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
