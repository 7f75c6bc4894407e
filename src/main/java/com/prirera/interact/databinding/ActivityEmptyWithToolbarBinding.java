/*
 * Binds the activity_empty_with_toolbar layout: a LinearLayout root, its Toolbar and a logo
 * ImageView. inflate creates the tree and delegates to bind. bind casts the root, looks up the
 * toolbar and then the logo, and throws a NullPointerException carrying the resource name of the
 * first one missing. getRoot and rootLayout refer to the same view.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivityEmptyWithToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarLogo;

  private ActivityEmptyWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false keeps the single-argument form from ever calling
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empty_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyWithToolbarBinding bind(@NonNull View rootView) {
    LinearLayout rootLayout = (LinearLayout) rootView;

    // Records the current lookup's ID so the failure message after the block is accurate.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = rootView.findViewById(id);
      if (toolbarLogo == null) {
        break missingId;
      }

      return new ActivityEmptyWithToolbarBinding((LinearLayout) rootView, rootLayout, toolbar,
          toolbarLogo);
    }
    // Example: if toolbar is found but toolbar_logo is absent, the message ends in the full name
    // of R.id.toolbar_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
