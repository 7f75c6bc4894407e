/*
 * Binds the fragment_people_directory layout, rooted in a RelativeLayout, to its no-results group
 * and text, people recycler list, search bar with its holder, and swipe-refresh container. inflate
 * inflates detached, optionally adds the root to the parent, then calls bind. bind looks up six
 * children by ID in a fixed order and throws at the first missing one, so a binding only exists
 * when all six are present.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class FragmentPeopleDirectoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout noResults;

  @NonNull
  public final TextView noResultsText;

  @NonNull
  public final CustomRecyclerView peopleDirectoryRecyclerView;

  @NonNull
  public final SearchView peopleSearchBar;

  @NonNull
  public final FrameLayout peopleSearchBarHolder;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private constructor; bind is the only caller and passes only non-null views.
   */
  private FragmentPeopleDirectoryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout noResults, @NonNull TextView noResultsText,
      @NonNull CustomRecyclerView peopleDirectoryRecyclerView, @NonNull SearchView peopleSearchBar,
      @NonNull FrameLayout peopleSearchBarHolder, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.noResults = noResults;
    this.noResultsText = noResultsText;
    this.peopleDirectoryRecyclerView = peopleDirectoryRecyclerView;
    this.peopleSearchBar = peopleSearchBar;
    this.peopleSearchBarHolder = peopleSearchBarHolder;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPeopleDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; addView attaches only when asked, so a true flag
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_people_directory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPeopleDirectoryBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path reports the ID that actually failed.
    int id;
    // Any break exits this block to the throw below; only a full pass reaches the return.
    missingId: {
      id = R.id.noResults;
      LinearLayout noResults = (LinearLayout) rootView.findViewById(id);
      if (noResults == null) {
        break missingId;
      }

      id = R.id.noResultsText;
      TextView noResultsText = (TextView) rootView.findViewById(id);
      if (noResultsText == null) {
        break missingId;
      }

      id = R.id.people_directory_recycler_view;
      // The cast requires the element with this ID to be a CustomRecyclerView or subclass, or
      // ClassCastException is thrown instead of the missing-ID error.
      CustomRecyclerView peopleDirectoryRecyclerView = (CustomRecyclerView) rootView.findViewById(id);
      if (peopleDirectoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.peopleSearchBar;
      SearchView peopleSearchBar = (SearchView) rootView.findViewById(id);
      if (peopleSearchBar == null) {
        break missingId;
      }

      id = R.id.peopleSearchBarHolder;
      FrameLayout peopleSearchBarHolder = (FrameLayout) rootView.findViewById(id);
      if (peopleSearchBarHolder == null) {
        break missingId;
      }

      // FragmentNotificationBinding also looks up R.id.swipeRefresh; findViewById searches only
      // this root's subtree, so each binding gets its own view.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups, so a wrong root type throws
      // ClassCastException here.
      return new FragmentPeopleDirectoryBinding((RelativeLayout) rootView, noResults, noResultsText,
          peopleDirectoryRecyclerView, peopleSearchBar, peopleSearchBarHolder, swipeRefresh);
    }
    // Example: if noResults is missing, the very first check breaks with id equal to
    // R.id.noResults, and that resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
