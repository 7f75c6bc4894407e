/*
 * Binds a dialog layout holding one EditText for an email address. inflate builds
 * R.layout.dialog_enter_email, and bind finds that field, throwing a NullPointerException with the
 * resource name if it is absent.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class DialogEnterEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under the generic ID editText, not an email-specific one.
   */
  @NonNull
  public final EditText emailEditText;

  private DialogEnterEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText emailEditText) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true the parent must not be
    // null.
    View root = inflater.inflate(R.layout.dialog_enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterEmailBinding bind(@NonNull View rootView) {
    EditText emailEditText = rootView.findViewById(R.id.editText);
    if (emailEditText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.editText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DialogEnterEmailBinding((ConstraintLayout) rootView, emailEditText);
  }
}
