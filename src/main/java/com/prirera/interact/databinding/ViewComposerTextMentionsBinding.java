/*
 * Binds the text composer layout: a LinearLayout root holding a document upload list, an image and
 * video upload list, a mentions results layout with its recycler, and a MentionsEditText. inflate
 * builds the tree from the layout resource and passes it to bind. bind resolves the five children
 * by id in a fixed order. It returns the binding only when all are found; otherwise it throws
 * NullPointerException with the resource name of the first absent id.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomMaxRowUploadDocumentsRecyclerView;
import com.prirera.interact.views.CustomRecyclerView;
import com.prirera.interact.views.MentionsEditText;

public final class ViewComposerTextMentionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaxRowUploadDocumentsRecyclerView documentUploadRecyclerView;

  @NonNull
  public final RecyclerView imageVideoUploadRecyclerView;

  @NonNull
  public final LinearLayout mentionsResultsLayout;

  @NonNull
  public final CustomRecyclerView mentionsResultsRecyclerView;

  @NonNull
  public final MentionsEditText postTimelineText;

  private ViewComposerTextMentionsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaxRowUploadDocumentsRecyclerView documentUploadRecyclerView,
      @NonNull RecyclerView imageVideoUploadRecyclerView,
      @NonNull LinearLayout mentionsResultsLayout,
      @NonNull CustomRecyclerView mentionsResultsRecyclerView,
      @NonNull MentionsEditText postTimelineText) {
    this.rootView = rootView;
    this.documentUploadRecyclerView = documentUploadRecyclerView;
    this.imageVideoUploadRecyclerView = imageVideoUploadRecyclerView;
    this.mentionsResultsLayout = mentionsResultsLayout;
    this.mentionsResultsRecyclerView = mentionsResultsRecyclerView;
    this.postTimelineText = postTimelineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewComposerTextMentionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but false, so layout params come from parent and attaching depends
    // only on attachToParent; with true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_composer_text_mentions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewComposerTextMentionsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.document_upload_recycler_view;
      // The target type is the custom upload recycler subclass, so a plain RecyclerView under this
      // id fails with ClassCastException instead of being reported missing.
      CustomMaxRowUploadDocumentsRecyclerView documentUploadRecyclerView = rootView.findViewById(id);
      if (documentUploadRecyclerView == null) {
        break missingId;
      }

      id = R.id.image_video_upload_recycler_view;
      // Declared as the base RecyclerView, so any RecyclerView subclass with this id is accepted.
      RecyclerView imageVideoUploadRecyclerView = rootView.findViewById(id);
      if (imageVideoUploadRecyclerView == null) {
        break missingId;
      }

      id = R.id.mentions_results_layout;
      LinearLayout mentionsResultsLayout = rootView.findViewById(id);
      if (mentionsResultsLayout == null) {
        break missingId;
      }

      id = R.id.mentions_results_recycler_view;
      CustomRecyclerView mentionsResultsRecyclerView = rootView.findViewById(id);
      if (mentionsResultsRecyclerView == null) {
        break missingId;
      }

      // The edit text is looked up last, so when several views are absent the message names an
      // earlier one instead.
      id = R.id.post_timeline_text;
      MentionsEditText postTimelineText = rootView.findViewById(id);
      if (postTimelineText == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is some
      // other ViewGroup.
      return new ViewComposerTextMentionsBinding((LinearLayout) rootView,
          documentUploadRecyclerView, imageVideoUploadRecyclerView, mentionsResultsLayout,
          mentionsResultsRecyclerView, postTimelineText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
