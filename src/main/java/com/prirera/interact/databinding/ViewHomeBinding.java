/*
 * Holds typed references to the views of the home layout so that callers can reach them without
 * searching the tree each time. Callers either inflate the layout through inflate, or pass an
 * already inflated tree to bind. bind looks up the nine required child views one by one and builds
 * an instance only when every lookup succeeds. Otherwise it throws with the resource name of the
 * first missing view. Each reference is final, so an instance never changes once built.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;
import com.prirera.interact.views.CustomSwipeRefreshLayout;

/**
 * All fields are assigned once in the private constructor, so bind is the only way an instance can
 * be created.
 */
public final class ViewHomeBinding implements ViewBinding {
  /**
   * Kept private and typed as the layout's top-level container, and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final FloatingActionButton myLinksFloatingButton;

  @NonNull
  public final LinearLayout noWidgets;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final TextView progressBarMessage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View spacer;

  @NonNull
  public final ConstraintLayout spinnerLayout;

  @NonNull
  public final CustomSwipeRefreshLayout swipeRefresh;

  /**
   * Receives views that bind has already checked to be non-null, and only stores them.
   */
  private ViewHomeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mainContent,
      @NonNull FloatingActionButton myLinksFloatingButton, @NonNull LinearLayout noWidgets,
      @NonNull CustomProgressBar progressBar, @NonNull TextView progressBarMessage,
      @NonNull RecyclerView recyclerView, @NonNull View spacer,
      @NonNull ConstraintLayout spinnerLayout, @NonNull CustomSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.myLinksFloatingButton = myLinksFloatingButton;
    this.noWidgets = noWidgets;
    this.progressBar = progressBar;
    this.progressBarMessage = progressBarMessage;
    this.recyclerView = recyclerView;
    this.spacer = spacer;
    this.spinnerLayout = spinnerLayout;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Narrows the interface's View return type to FrameLayout, which matches the cast that bind
   * applies.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ViewHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. A non-null parent still lets the
    // inflater build layout params for the root, and the manual addView afterwards does the
    // attaching.
    View root = inflater.inflate(R.layout.view_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the given view and all of its descendants. Checks run in the fixed order
   * below, so when several views are missing only the first one is reported.
   */
  @NonNull
  public static ViewHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mainContent;
      LinearLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.my_links_floating_button;
      FloatingActionButton myLinksFloatingButton = rootView.findViewById(id);
      if (myLinksFloatingButton == null) {
        break missingId;
      }

      id = R.id.noWidgets;
      LinearLayout noWidgets = rootView.findViewById(id);
      if (noWidgets == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarMessage;
      TextView progressBarMessage = rootView.findViewById(id);
      if (progressBarMessage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.spinnerLayout;
      ConstraintLayout spinnerLayout = rootView.findViewById(id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      CustomSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the tree's top view is not a FrameLayout, even when every
      // child was found.
      return new ViewHomeBinding((FrameLayout) rootView, mainContent, myLinksFloatingButton,
          noWidgets, progressBar, progressBarMessage, recyclerView, spacer, spinnerLayout,
          swipeRefresh);
    }
    // id still holds the lookup that failed. For example, a missing spacer gives a name of the
    // form package:id/spacer, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
