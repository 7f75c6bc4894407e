/*
 * Gives typed access to the activity_timeline_post_expanded layout, rooted at a LinearLayout, with
 * a CustomRecyclerView, a ConstraintLayout and an EditText. inflate creates the tree without
 * attaching, adds it to parent only when asked, and hands the root to bind. bind finds the three
 * children by id in order and throws on the first missing one.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomRecyclerView;

public final class ActivityTimelinePostExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the project's CustomRecyclerView, so the view with this id must be of that class, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomRecyclerView extendedTimelineRecyclerView;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final EditText postTimelineText;

  private ActivityTimelinePostExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRecyclerView extendedTimelineRecyclerView,
      @NonNull ConstraintLayout mainContent, @NonNull EditText postTimelineText) {
    this.rootView = rootView;
    this.extendedTimelineRecyclerView = extendedTimelineRecyclerView;
    this.mainContent = mainContent;
    this.postTimelineText = postTimelineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimelinePostExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_timeline_post_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimelinePostExpandedBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and reports the first one that is missing.
    int id;
    missingId: {
      id = R.id.extended_timeline_recycler_view;
      CustomRecyclerView extendedTimelineRecyclerView = rootView.findViewById(id);
      if (extendedTimelineRecyclerView == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ConstraintLayout mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.post_timeline_text;
      EditText postTimelineText = rootView.findViewById(id);
      if (postTimelineText == null) {
        break missingId;
      }

      // A root other than a LinearLayout fails this cast with ClassCastException.
      return new ActivityTimelinePostExpandedBinding((LinearLayout) rootView,
          extendedTimelineRecyclerView, mainContent, postTimelineText);
    }
    // If only post_timeline_text is missing, id is R.id.post_timeline_text here and its full name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
