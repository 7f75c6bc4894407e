/*
 * Exposes the activity_empty_with_toolbar_and_image layout: a LinearLayout root with a Toolbar and
 * two ImageViews among its descendants. inflate builds the tree and passes the root to bind. bind
 * casts the root first, then finds the toolbar and both images by ID in order, throwing with the
 * resource name of the first absent ID. rootLayout and getRoot return the same LinearLayout.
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

public final class ActivityEmptyWithToolbarAndImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarAppLogo;

  @NonNull
  public final ImageView toolbarLogo;

  private ActivityEmptyWithToolbarAndImageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarAppLogo, @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.toolbarAppLogo = toolbarAppLogo;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so attachToParent stays false here; addView would otherwise be
    // called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empty_with_toolbar_and_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndImageBinding bind(@NonNull View rootView) {
    // The cast happens before the labeled block, so a non-LinearLayout root fails with
    // ClassCastException even when all children exist.
    LinearLayout rootLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_app_logo;
      ImageView toolbarAppLogo = rootView.findViewById(id);
      if (toolbarAppLogo == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = rootView.findViewById(id);
      if (toolbarLogo == null) {
        break missingId;
      }

      return new ActivityEmptyWithToolbarAndImageBinding((LinearLayout) rootView, rootLayout,
          toolbar, toolbarAppLogo, toolbarLogo);
    }
    // Reached only through a break. For instance, if toolbar_app_logo is absent, id equals
    // R.id.toolbar_app_logo and toolbar_logo is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
