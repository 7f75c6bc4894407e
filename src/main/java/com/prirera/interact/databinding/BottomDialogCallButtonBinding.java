/*
 * Binds a bottom dialog that offers two call rows, a personal one and a work one, each a
 * LinearLayout with a TextView for its number. inflate builds R.layout.bottom_dialog_call_button
 * and hands the root to bind. bind looks up the four views in the order personal layout, personal
 * number, work layout, work number. The first absent view stops binding with a
 * NullPointerException naming its ID.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class BottomDialogCallButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout personalCallLayout;

  @NonNull
  public final TextView personalCallNumber;

  @NonNull
  public final LinearLayout workCallLayout;

  @NonNull
  public final TextView workCallNumber;

  private BottomDialogCallButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout personalCallLayout, @NonNull TextView personalCallNumber,
      @NonNull LinearLayout workCallLayout, @NonNull TextView workCallNumber) {
    this.rootView = rootView;
    this.personalCallLayout = personalCallLayout;
    this.personalCallNumber = personalCallNumber;
    this.workCallLayout = workCallLayout;
    this.workCallNumber = workCallNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDialogCallButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.bottom_dialog_call_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDialogCallButtonBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the error path below can name the one that returned null.
    int id;
    missingId: {
      id = R.id.personal_call_layout;
      LinearLayout personalCallLayout = rootView.findViewById(id);
      if (personalCallLayout == null) {
        break missingId;
      }

      id = R.id.personal_call_number;
      TextView personalCallNumber = rootView.findViewById(id);
      if (personalCallNumber == null) {
        break missingId;
      }

      id = R.id.work_call_layout;
      LinearLayout workCallLayout = rootView.findViewById(id);
      if (workCallLayout == null) {
        break missingId;
      }

      id = R.id.work_call_number;
      TextView workCallNumber = rootView.findViewById(id);
      if (workCallNumber == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed, and the root must be a ConstraintLayout for
      // the cast.
      return new BottomDialogCallButtonBinding((ConstraintLayout) rootView, personalCallLayout,
          personalCallNumber, workCallLayout, workCallNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
