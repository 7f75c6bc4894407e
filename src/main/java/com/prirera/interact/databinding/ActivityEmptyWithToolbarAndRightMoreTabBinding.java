/*
 * Binds the activity_empty_with_toolbar_and_right_more_tab layout, whose DrawerLayout root holds a
 * MoreViewImpl menu, a LinearLayout container and a Toolbar. bind casts the root to DrawerLayout,
 * then looks up the three children by ID. It either builds the binding or throws, naming the
 * absent ID. The root appears both as getRoot's value and as the drawerLayout field, so callers
 * may reach the drawer through either.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.more.MoreViewImpl;

public final class ActivityEmptyWithToolbarAndRightMoreTabBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MoreViewImpl menuMore;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEmptyWithToolbarAndRightMoreTabBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull MoreViewImpl menuMore,
      @NonNull LinearLayout rootContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.menuMore = menuMore;
    this.rootContainer = rootContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndRightMoreTabBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndRightMoreTabBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_empty_with_toolbar_and_right_more_tab, parent,
        false);
    if (attachToParent) {
      // Requires a non-null parent; the root was inflated detached, so this is its only
      // attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyWithToolbarAndRightMoreTabBinding bind(@NonNull View rootView) {
    // Made before any lookup, so a root of another type throws ClassCastException whichever
    // children are present.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    missingId: {
      id = R.id.menu_more;
      MoreViewImpl menuMore = rootView.findViewById(id);
      if (menuMore == null) {
        break missingId;
      }

      id = R.id.root_container;
      LinearLayout rootContainer = rootView.findViewById(id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEmptyWithToolbarAndRightMoreTabBinding((DrawerLayout) rootView,
          drawerLayout, menuMore, rootContainer, toolbar);
    }
    // id holds whichever lookup broke out. With menu_more missing, the message names menu_more and
    // the other two IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
