/*
 * Binds the fragment_search layout, rooted in a ConstraintLayout, to a bottom guideline, a
 * horizontal scroller of seven filter chips, empty-state groups for no recents and no results, and
 * two recycler lists for recent searches and results. inflate inflates detached and may add the
 * root to the parent before calling bind. bind looks up each child by ID in a fixed order, stops
 * at the first missing one and throws with its resource name, so a binding exists only when all
 * seventeen looked-up views are found.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Same object as container; bind uses the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * A Guideline draws nothing, but bind still requires it like every other looked-up view.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final HorizontalScrollView chipHolder;

  /**
   * Each of the seven Chip fields comes from an ID of the same name, and all of them must be
   * present.
   */
  @NonNull
  public final Chip filterBlog;

  @NonNull
  public final Chip filterEvent;

  @NonNull
  public final Chip filterForum;

  @NonNull
  public final Chip filterOther;

  @NonNull
  public final Chip filterPage;

  @NonNull
  public final Chip filterPeople;

  @NonNull
  public final Chip filterTeam;

  @NonNull
  public final LinearLayout noRecents;

  @NonNull
  public final LinearLayout noResults;

  @NonNull
  public final TextView noResultsText;

  /**
   * Holds recent searches; searchResultsRecyclerView is a separate list, and both are required.
   */
  @NonNull
  public final CustomRecyclerView recentSearches;

  @NonNull
  public final TextView searchNorecentsBody;

  @NonNull
  public final ImageView searchNorecentsIcon;

  @NonNull
  public final TextView searchNorecentsTitle;

  @NonNull
  public final CustomRecyclerView searchResultsRecyclerView;

  /**
   * Private, so instances come only from bind after each lookup succeeded, keeping every final
   * field non-null.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Guideline bottomGuideline,
      @NonNull HorizontalScrollView chipHolder, @NonNull Chip filterBlog, @NonNull Chip filterEvent,
      @NonNull Chip filterForum, @NonNull Chip filterOther, @NonNull Chip filterPage,
      @NonNull Chip filterPeople, @NonNull Chip filterTeam, @NonNull LinearLayout noRecents,
      @NonNull LinearLayout noResults, @NonNull TextView noResultsText,
      @NonNull CustomRecyclerView recentSearches, @NonNull TextView searchNorecentsBody,
      @NonNull ImageView searchNorecentsIcon, @NonNull TextView searchNorecentsTitle,
      @NonNull CustomRecyclerView searchResultsRecyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.bottomGuideline = bottomGuideline;
    this.chipHolder = chipHolder;
    this.filterBlog = filterBlog;
    this.filterEvent = filterEvent;
    this.filterForum = filterForum;
    this.filterOther = filterOther;
    this.filterPage = filterPage;
    this.filterPeople = filterPeople;
    this.filterTeam = filterTeam;
    this.noRecents = noRecents;
    this.noResults = noResults;
    this.noResultsText = noResultsText;
    this.recentSearches = recentSearches;
    this.searchNorecentsBody = searchNorecentsBody;
    this.searchNorecentsIcon = searchNorecentsIcon;
    this.searchNorecentsTitle = searchNorecentsTitle;
    this.searchResultsRecyclerView = searchResultsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView alone, and a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view not found.
    int id;
    // Breaking out skips the return and reaches the throw; falling through to the return means no
    // lookup came back null.
    missingId: {
      id = R.id.bottomGuideline;
      // findViewById searches the whole subtree under the root; a view with this ID but of another
      // type throws ClassCastException, not the missing-ID error.
      Guideline bottomGuideline = (Guideline) rootView.findViewById(id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.chip_holder;
      HorizontalScrollView chipHolder = (HorizontalScrollView) rootView.findViewById(id);
      if (chipHolder == null) {
        break missingId;
      }

      id = R.id.filterBlog;
      Chip filterBlog = (Chip) rootView.findViewById(id);
      if (filterBlog == null) {
        break missingId;
      }

      id = R.id.filterEvent;
      Chip filterEvent = (Chip) rootView.findViewById(id);
      if (filterEvent == null) {
        break missingId;
      }

      id = R.id.filterForum;
      Chip filterForum = (Chip) rootView.findViewById(id);
      if (filterForum == null) {
        break missingId;
      }

      id = R.id.filterOther;
      Chip filterOther = (Chip) rootView.findViewById(id);
      if (filterOther == null) {
        break missingId;
      }

      id = R.id.filterPage;
      Chip filterPage = (Chip) rootView.findViewById(id);
      if (filterPage == null) {
        break missingId;
      }

      id = R.id.filterPeople;
      Chip filterPeople = (Chip) rootView.findViewById(id);
      if (filterPeople == null) {
        break missingId;
      }

      id = R.id.filterTeam;
      Chip filterTeam = (Chip) rootView.findViewById(id);
      if (filterTeam == null) {
        break missingId;
      }

      id = R.id.noRecents;
      LinearLayout noRecents = (LinearLayout) rootView.findViewById(id);
      if (noRecents == null) {
        break missingId;
      }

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

      id = R.id.recentSearches;
      CustomRecyclerView recentSearches = (CustomRecyclerView) rootView.findViewById(id);
      if (recentSearches == null) {
        break missingId;
      }

      id = R.id.search_norecents_body;
      TextView searchNorecentsBody = (TextView) rootView.findViewById(id);
      if (searchNorecentsBody == null) {
        break missingId;
      }

      id = R.id.search_norecents_icon;
      ImageView searchNorecentsIcon = (ImageView) rootView.findViewById(id);
      if (searchNorecentsIcon == null) {
        break missingId;
      }

      id = R.id.search_norecents_title;
      TextView searchNorecentsTitle = (TextView) rootView.findViewById(id);
      if (searchNorecentsTitle == null) {
        break missingId;
      }

      // No lookup: the root itself is the container, and a non-ConstraintLayout root fails here
      // with ClassCastException after the earlier lookups passed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.search_results_recycler_view;
      CustomRecyclerView searchResultsRecyclerView = (CustomRecyclerView) rootView.findViewById(id);
      if (searchResultsRecyclerView == null) {
        break missingId;
      }

      // The same root is passed again as rootView, so getRoot and container return one object.
      return new FragmentSearchBinding((ConstraintLayout) rootView, container, bottomGuideline,
          chipHolder, filterBlog, filterEvent, filterForum, filterOther, filterPage, filterPeople,
          filterTeam, noRecents, noResults, noResultsText, recentSearches, searchNorecentsBody,
          searchNorecentsIcon, searchNorecentsTitle, searchResultsRecyclerView);
    }
    // Example: if filterTeam is missing, the checks pass through filterPeople, break with id equal
    // to R.id.filterTeam, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
