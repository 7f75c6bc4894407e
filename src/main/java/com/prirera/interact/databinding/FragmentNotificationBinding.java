/*
 * Binds the fragment_notification layout, rooted in a FrameLayout, to its clear-all button,
 * empty-state views, recycler list and swipe-refresh container. inflate inflates detached, adds
 * the root to the parent on request and hands it to bind, which looks up six children by ID in
 * order and throws naming the first one not found.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view whose ID is clearAllNotificationsFAB, which differs from this field's
   * name.
   */
  @NonNull
  public final FloatingActionButton clearNotificationsFAB;

  @NonNull
  public final LinearLayout notificationNoResults;

  @NonNull
  public final ImageView notificationNoneIcon;

  @NonNull
  public final TextView notificationNoneTitle;

  @NonNull
  public final CustomRecyclerView notificationRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so only bind creates instances, and only after all six lookups returned a view.
   */
  private FragmentNotificationBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton clearNotificationsFAB,
      @NonNull LinearLayout notificationNoResults, @NonNull ImageView notificationNoneIcon,
      @NonNull TextView notificationNoneTitle,
      @NonNull CustomRecyclerView notificationRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.clearNotificationsFAB = clearNotificationsFAB;
    this.notificationNoResults = notificationNoResults;
    this.notificationNoneIcon = notificationNoneIcon;
    this.notificationNoneTitle = notificationNoneTitle;
    this.notificationRecyclerView = notificationRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but without attaching; a true attachToParent
    // needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the error after a break names the missing view.
    int id;
    missingId: {
      id = R.id.clearAllNotificationsFAB;
      FloatingActionButton clearNotificationsFAB = (FloatingActionButton) rootView.findViewById(id);
      if (clearNotificationsFAB == null) {
        break missingId;
      }

      id = R.id.notificationNoResults;
      LinearLayout notificationNoResults = (LinearLayout) rootView.findViewById(id);
      if (notificationNoResults == null) {
        break missingId;
      }

      id = R.id.notification_none_icon;
      ImageView notificationNoneIcon = (ImageView) rootView.findViewById(id);
      if (notificationNoneIcon == null) {
        break missingId;
      }

      id = R.id.notification_none_title;
      TextView notificationNoneTitle = (TextView) rootView.findViewById(id);
      if (notificationNoneTitle == null) {
        break missingId;
      }

      id = R.id.notification_recycler_view;
      CustomRecyclerView notificationRecyclerView = (CustomRecyclerView) rootView.findViewById(id);
      if (notificationRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a FrameLayout fails
      // with ClassCastException even when every child exists.
      return new FragmentNotificationBinding((FrameLayout) rootView, clearNotificationsFAB,
          notificationNoResults, notificationNoneIcon, notificationNoneTitle,
          notificationRecyclerView, swipeRefresh);
    }
    // Example: a layout lacking swipeRefresh passes the first five checks, breaks at the last with
    // id equal to R.id.swipeRefresh, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
