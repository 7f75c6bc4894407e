/*
 * Binds the broadcasts banner layout: a ConstraintLayout root holding a title TextView and a
 * CustomRecyclerView. inflate builds the tree from the layout resource, optionally attaches it,
 * and passes the root to bind. bind resolves both children by id, the title first. It returns a
 * binding only when both exist; otherwise it throws with the resource name of the first id that
 * was missing.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class ViewBannerBroadcastsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView broadcastTitle;

  @NonNull
  public final CustomRecyclerView broadcastsRecyclerView;

  private ViewBannerBroadcastsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView broadcastTitle, @NonNull CustomRecyclerView broadcastsRecyclerView) {
    this.rootView = rootView;
    this.broadcastTitle = broadcastTitle;
    this.broadcastsRecyclerView = broadcastsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerBroadcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but false, so layout params come from parent while attaching stays
    // under attachToParent; with true, parent must not be null.
    View root = inflater.inflate(R.layout.view_banner_broadcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerBroadcastsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.broadcast_title;
      TextView broadcastTitle = rootView.findViewById(id);
      if (broadcastTitle == null) {
        break missingId;
      }

      // The recycler field is resolved from the top_broadcasts_recycler_view id, whose name
      // differs from the field's.
      id = R.id.top_broadcasts_recycler_view;
      CustomRecyclerView broadcastsRecyclerView = rootView.findViewById(id);
      if (broadcastsRecyclerView == null) {
        break missingId;
      }

      return new ViewBannerBroadcastsBinding((ConstraintLayout) rootView, broadcastTitle,
          broadcastsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
