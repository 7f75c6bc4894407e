/*
 * Binds the activity_main layout, whose root is a DrawerLayout. inflate builds the tree and passes
 * its root to bind. bind resolves the bottom navigation, progress screen, more menu, toolbar and
 * pager by id, then builds an immutable holder. A missing child ends binding with an exception
 * naming its id. The drawer field and getRoot return the same root object.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirera.channel4Moss.R;
import com.prirera.interact.more.MoreViewImpl;
import com.prirera.interact.views.CustomViewPager;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ConstraintLayout mainActivityProgressbarScreen;

  /**
   * Typed as MoreViewImpl, as viewpager is typed as CustomViewPager, so the layout must declare
   * those classes at these ids or the implicit casts in bind fail.
   */
  @NonNull
  public final MoreViewImpl menuMore;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomViewPager viewpager;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull DrawerLayout drawer,
      @NonNull ConstraintLayout mainActivityProgressbarScreen, @NonNull MoreViewImpl menuMore,
      @NonNull Toolbar toolbar, @NonNull CustomViewPager viewpager) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.drawer = drawer;
    this.mainActivityProgressbarScreen = mainActivityProgressbarScreen;
    this.menuMore = menuMore;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the first missing child, and later ones
    // go unchecked.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The drawer is the root itself, taken by a cast rather than a lookup, so this step has no
      // null check; a root that is not a DrawerLayout throws a ClassCastException.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.main_activity_progressbar_screen;
      ConstraintLayout mainActivityProgressbarScreen = rootView.findViewById(id);
      if (mainActivityProgressbarScreen == null) {
        break missingId;
      }

      id = R.id.menu_more;
      MoreViewImpl menuMore = rootView.findViewById(id);
      if (menuMore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigation, drawer,
          mainActivityProgressbarScreen, menuMore, toolbar, viewpager);
    }
    // getResourceName expands the id left by the failing step, such as menu_more, into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
