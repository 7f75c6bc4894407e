/*
 * Binds a list widget whose LinearLayout root holds a title TextView, a MaterialButton and a
 * CustomRecyclerView. bind looks up the three ids in that order and builds the binding only when
 * all are found. It has no inflate method, so the caller must supply an already inflated view.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class WidgetCleanListContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names differ from their ids: title comes from widget_clean_list_content_title,
   * moreButton from widget_more, and recyclerView from widget_recyclerview.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton moreButton;

  @NonNull
  public final CustomRecyclerView recyclerView;

  /**
   * Private, so instances come only from bind and all three child fields are non-null.
   */
  private WidgetCleanListContentBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull MaterialButton moreButton, @NonNull CustomRecyclerView recyclerView) {
    this.rootView = rootView;
    this.title = title;
    this.moreButton = moreButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout or the cast in the return throws ClassCastException. If
   * widget_more is absent, the message names widget_more and the recycler view is never looked up.
   */
  @NonNull
  public static WidgetCleanListContentBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.widget_clean_list_content_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_more;
      MaterialButton moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.widget_recyclerview;
      CustomRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new WidgetCleanListContentBinding((LinearLayout) rootView, title, moreButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
