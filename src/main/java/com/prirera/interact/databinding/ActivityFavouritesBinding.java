/*
 * Binds the activity_favourites layout: a SwipeRefreshLayout root with a no-results LinearLayout,
 * an icon, a title and the favourites CustomRecyclerView. inflate creates the tree and calls bind.
 * bind looks up the four children by ID in a fixed order, then casts the root and builds the
 * binding. The first child not found aborts with a NullPointerException naming its resource. The
 * root is reachable through both getRoot and refreshLayout.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class ActivityFavouritesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Bound under favouritesNoResults, a camelCase ID unlike the snake_case IDs beside it, so any
   * rename must match that exact spelling.
   */
  @NonNull
  public final LinearLayout noResultsLayout;

  @NonNull
  public final ImageView noneIcon;

  @NonNull
  public final TextView noneTitle;

  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ActivityFavouritesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout noResultsLayout, @NonNull ImageView noneIcon,
      @NonNull TextView noneTitle, @NonNull CustomRecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.noResultsLayout = noResultsLayout;
    this.noneIcon = noneIcon;
    this.noneTitle = noneTitle;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the root is added to a parent only when attachToParent is true, and
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_favourites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavouritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.favouritesNoResults;
      LinearLayout noResultsLayout = rootView.findViewById(id);
      if (noResultsLayout == null) {
        break missingId;
      }

      id = R.id.favourites_none_icon;
      ImageView noneIcon = rootView.findViewById(id);
      if (noneIcon == null) {
        break missingId;
      }

      id = R.id.favourites_none_title;
      TextView noneTitle = rootView.findViewById(id);
      if (noneTitle == null) {
        break missingId;
      }

      id = R.id.favourites_recycler_view;
      CustomRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast only after all four lookups succeed, so a wrongly typed root raises
      // ClassCastException instead of the missing-view error.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new ActivityFavouritesBinding((SwipeRefreshLayout) rootView, noResultsLayout, noneIcon,
          noneTitle, recyclerView, refreshLayout);
    }
    // For example, if favourites_none_title is absent, id holds R.id.favourites_none_title and the
    // recycler lookup is skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
