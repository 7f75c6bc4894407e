/*
 * Binds the post composer layout, a CoordinatorLayout root with eighteen child views, into one
 * object of final fields. The children include author and person images and names, post,
 * attachment, camera, gallery and video buttons, and separate scroll views for post text and
 * comments. inflate creates the tree from the layout resource and passes the root to bind. bind
 * looks up each child by id in a fixed order. The first id it cannot find ends the lookup with a
 * NullPointerException naming that resource, so the constructor only ever receives all eighteen
 * views.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewComposerPostTextBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout addPostCommentsLayout;

  @NonNull
  public final LinearLayout addPostTextLayout;

  @NonNull
  public final CircleImageView authorImage;

  @NonNull
  public final RelativeLayout authorImageLayout;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView authorPostTitle;

  /**
   * Typed as plain View, so any view class carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CircleImageView personImage;

  @NonNull
  public final CircleImageView personImageForComments;

  @NonNull
  public final TextView personName;

  @NonNull
  public final ImageButton postAttachmentButton;

  @NonNull
  public final ImageButton postButton;

  @NonNull
  public final RelativeLayout postButtonLayout;

  @NonNull
  public final ImageButton postCameraButton;

  @NonNull
  public final NestedScrollView postCommentsScrollView;

  @NonNull
  public final ImageButton postGalleryButton;

  @NonNull
  public final NestedScrollView postTextScrollView;

  @NonNull
  public final ImageButton postVideoButton;

  private ViewComposerPostTextBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addPostCommentsLayout, @NonNull LinearLayout addPostTextLayout,
      @NonNull CircleImageView authorImage, @NonNull RelativeLayout authorImageLayout,
      @NonNull TextView authorName, @NonNull TextView authorPostTitle, @NonNull View divider,
      @NonNull CircleImageView personImage, @NonNull CircleImageView personImageForComments,
      @NonNull TextView personName, @NonNull ImageButton postAttachmentButton,
      @NonNull ImageButton postButton, @NonNull RelativeLayout postButtonLayout,
      @NonNull ImageButton postCameraButton, @NonNull NestedScrollView postCommentsScrollView,
      @NonNull ImageButton postGalleryButton, @NonNull NestedScrollView postTextScrollView,
      @NonNull ImageButton postVideoButton) {
    this.rootView = rootView;
    this.addPostCommentsLayout = addPostCommentsLayout;
    this.addPostTextLayout = addPostTextLayout;
    this.authorImage = authorImage;
    this.authorImageLayout = authorImageLayout;
    this.authorName = authorName;
    this.authorPostTitle = authorPostTitle;
    this.divider = divider;
    this.personImage = personImage;
    this.personImageForComments = personImageForComments;
    this.personName = personName;
    this.postAttachmentButton = postAttachmentButton;
    this.postButton = postButton;
    this.postButtonLayout = postButtonLayout;
    this.postCameraButton = postCameraButton;
    this.postCommentsScrollView = postCommentsScrollView;
    this.postGalleryButton = postGalleryButton;
    this.postTextScrollView = postTextScrollView;
    this.postVideoButton = postVideoButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewComposerPostTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without adding it; adding
    // happens below only on request.
    View root = inflater.inflate(R.layout.view_composer_post_text, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewComposerPostTextBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id always holds the id of the last lookup, so a break reports exactly the view that failed.
    // For example, if authorImage is found but authorImageLayout is not, the message names
    // authorImageLayout. Views checked later are never looked up.
    missingId: {
      id = R.id.add_post_comments_layout;
      LinearLayout addPostCommentsLayout = rootView.findViewById(id);
      if (addPostCommentsLayout == null) {
        break missingId;
      }

      id = R.id.add_post_text_layout;
      LinearLayout addPostTextLayout = rootView.findViewById(id);
      if (addPostTextLayout == null) {
        break missingId;
      }

      id = R.id.authorImage;
      // findViewById infers its return type from the variable, so a view of the wrong class under
      // this id throws ClassCastException here rather than breaking to the missing-id path.
      CircleImageView authorImage = rootView.findViewById(id);
      if (authorImage == null) {
        break missingId;
      }

      id = R.id.authorImageLayout;
      RelativeLayout authorImageLayout = rootView.findViewById(id);
      if (authorImageLayout == null) {
        break missingId;
      }

      id = R.id.authorName;
      TextView authorName = rootView.findViewById(id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.authorPostTitle;
      TextView authorPostTitle = rootView.findViewById(id);
      if (authorPostTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.personImage;
      CircleImageView personImage = rootView.findViewById(id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.personImageForComments;
      CircleImageView personImageForComments = rootView.findViewById(id);
      if (personImageForComments == null) {
        break missingId;
      }

      id = R.id.personName;
      TextView personName = rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.post_attachment_button;
      ImageButton postAttachmentButton = rootView.findViewById(id);
      if (postAttachmentButton == null) {
        break missingId;
      }

      id = R.id.post_button;
      ImageButton postButton = rootView.findViewById(id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.post_button_layout;
      RelativeLayout postButtonLayout = rootView.findViewById(id);
      if (postButtonLayout == null) {
        break missingId;
      }

      id = R.id.post_camera_button;
      ImageButton postCameraButton = rootView.findViewById(id);
      if (postCameraButton == null) {
        break missingId;
      }

      // postCommentsScrollView is resolved from post_comments_text_scroll_view_layout, while
      // postTextScrollView below uses post_text_scroll_view_layout; the two ids differ only by
      // "comments".
      id = R.id.post_comments_text_scroll_view_layout;
      NestedScrollView postCommentsScrollView = rootView.findViewById(id);
      if (postCommentsScrollView == null) {
        break missingId;
      }

      id = R.id.post_gallery_button;
      ImageButton postGalleryButton = rootView.findViewById(id);
      if (postGalleryButton == null) {
        break missingId;
      }

      id = R.id.post_text_scroll_view_layout;
      NestedScrollView postTextScrollView = rootView.findViewById(id);
      if (postTextScrollView == null) {
        break missingId;
      }

      id = R.id.post_video_button;
      ImageButton postVideoButton = rootView.findViewById(id);
      if (postVideoButton == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout; a root of another class throws ClassCastException
      // even after every child was found. Arguments follow the constructor's order, so adding a
      // view means updating the fields, the constructor and this call together.
      return new ViewComposerPostTextBinding((CoordinatorLayout) rootView, addPostCommentsLayout,
          addPostTextLayout, authorImage, authorImageLayout, authorName, authorPostTitle, divider,
          personImage, personImageForComments, personName, postAttachmentButton, postButton,
          postButtonLayout, postCameraButton, postCommentsScrollView, postGalleryButton,
          postTextScrollView, postVideoButton);
    }
    // getResourceName turns the numeric id into its package:type/name form so the exception names
    // the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
