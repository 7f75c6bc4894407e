/*
 * Wraps the activity_content_area layout so callers reach its views through typed final fields
 * instead of repeated lookups. inflate builds the view tree and hands its root to bind. bind looks
 * up each required view by ID in a fixed order and builds the binding only when every one is
 * found; otherwise it throws, naming the missing view. The DrawerLayout root is stored twice: as
 * the private value returned by getRoot and as the public drawerLayout field.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;
import com.prirera.interact.views.CustomViewPager;

public final class ActivityContentAreaBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same DrawerLayout instance that bind also stores in
   * drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView menuSide;

  @NonNull
  public final TextView noResults;

  @NonNull
  public final CustomRecyclerView recycler;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Private so instances come only from bind, which checks every argument before construction.
   */
  private ActivityContentAreaBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull DrawerLayout drawerLayout,
      @NonNull RecyclerView menuSide, @NonNull TextView noResults,
      @NonNull CustomRecyclerView recycler, @NonNull SearchView searchBar,
      @NonNull Toolbar toolbar, @NonNull LinearLayout topBar, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.drawerLayout = drawerLayout;
    this.menuSide = menuSide;
    this.noResults = noResults;
    this.recycler = recycler;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
    this.topBar = topBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout
    // parameters, while the attach decision is made in the next step.
    View root = inflater.inflate(R.layout.activity_content_area, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentAreaBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The root itself is the drawer, so no lookup is made. A root that is not a DrawerLayout
      // fails here with ClassCastException rather than the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menu_side;
      RecyclerView menuSide = rootView.findViewById(id);
      if (menuSide == null) {
        break missingId;
      }

      id = R.id.no_results;
      TextView noResults = rootView.findViewById(id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomRecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchView searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityContentAreaBinding((DrawerLayout) rootView, bottomNavigation,
          drawerLayout, menuSide, noResults, recycler, searchBar, toolbar, topBar, viewPager);
    }
    // For example, if bottom_navigation and menu_side resolve but no_results does not, id still
    // equals R.id.no_results here, and the message reports that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
