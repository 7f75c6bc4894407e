/*
 * Binds the like and comment button strip. bind takes an already inflated view, finds both
 * buttons, two divider views and two guidelines, and stores them with the root. The class offers
 * no inflate method, so the caller must obtain the inflated view and then call bind. The root is
 * stored twice, as rootView and as mainContent, which are the same ConstraintLayout. The first ID
 * not found ends bind with a NullPointerException that names it.
 */
package com.prirera.interact.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.prirera.channel4Moss.R;

public final class BlogsLikeCommentButtonViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton commentButton;

  @NonNull
  public final MaterialButton likeButton;

  @NonNull
  public final View commentDividerBottom;

  @NonNull
  public final View commentDividerTop;

  /**
   * Guideline is an invisible ConstraintLayout positioning helper, so this field and the next
   * refer to anchors, not drawn views.
   */
  @NonNull
  public final Guideline likeCommentsCentralGuidelineQuater;

  @NonNull
  public final Guideline likeCommentsCentralGuidelineThreeQuaters;

  @NonNull
  public final ConstraintLayout mainContent;

  private BlogsLikeCommentButtonViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton commentButton, @NonNull MaterialButton likeButton,
      @NonNull View commentDividerBottom, @NonNull View commentDividerTop,
      @NonNull Guideline likeCommentsCentralGuidelineQuater,
      @NonNull Guideline likeCommentsCentralGuidelineThreeQuaters,
      @NonNull ConstraintLayout mainContent) {
    this.rootView = rootView;
    this.commentButton = commentButton;
    this.likeButton = likeButton;
    this.commentDividerBottom = commentDividerBottom;
    this.commentDividerTop = commentDividerTop;
    this.likeCommentsCentralGuidelineQuater = likeCommentsCentralGuidelineQuater;
    this.likeCommentsCentralGuidelineThreeQuaters = likeCommentsCentralGuidelineThreeQuaters;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlogsLikeCommentButtonViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names differ from the layout IDs here: commentButton comes from button_comment and
      // likeButton from button_like.
      id = R.id.button_comment;
      MaterialButton commentButton = rootView.findViewById(id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.button_like;
      MaterialButton likeButton = rootView.findViewById(id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.comment_divider_bottom;
      View commentDividerBottom = rootView.findViewById(id);
      if (commentDividerBottom == null) {
        break missingId;
      }

      id = R.id.comment_divider_top;
      View commentDividerTop = rootView.findViewById(id);
      if (commentDividerTop == null) {
        break missingId;
      }

      id = R.id.likeCommentsCentralGuidelineQuater;
      Guideline likeCommentsCentralGuidelineQuater = rootView.findViewById(id);
      if (likeCommentsCentralGuidelineQuater == null) {
        break missingId;
      }

      id = R.id.likeCommentsCentralGuidelineThreeQuaters;
      Guideline likeCommentsCentralGuidelineThreeQuaters = rootView.findViewById(id);
      if (likeCommentsCentralGuidelineThreeQuaters == null) {
        break missingId;
      }

      // No lookup is needed, because mainContent is the root cast to ConstraintLayout, the same
      // object passed as rootView below.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      return new BlogsLikeCommentButtonViewBinding((ConstraintLayout) rootView, commentButton,
          likeButton, commentDividerBottom, commentDividerTop, likeCommentsCentralGuidelineQuater,
          likeCommentsCentralGuidelineThreeQuaters, mainContent);
    }
    // id holds the last ID tried, so after a break the message names that view. For example, it
    // names comment_divider_top when both buttons and the bottom divider were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
