/*
 * Binds the activity_extended_timeline layout, whose SwipeRefreshLayout root wraps a
 * CustomRecyclerView. bind finds the recycler under extended_timeline_recycler_view, then casts
 * the root. The root is stored both as the getRoot value and as refreshLayout, so one object
 * serves as the ViewBinding root and the refresh control.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class ActivityExtendedTimelineBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CustomRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private ActivityExtendedTimelineBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull CustomRecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExtendedTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout parameters; attaching happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_extended_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExtendedTimelineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.extended_timeline_recycler_view;
      CustomRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is the refresh layout, so no lookup is needed; the cast throws ClassCastException
      // if the layout root is some other type.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      return new ActivityExtendedTimelineBinding((SwipeRefreshLayout) rootView, recyclerView,
          refreshLayout);
    }
    // Only the recycler lookup can break out, so this message always names
    // extended_timeline_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
