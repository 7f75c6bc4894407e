/*
 * Gives typed access to the views of the activity_person_blogs_listing_page layout, rooted at a
 * RelativeLayout. It exposes a no-results block with title, body and icon, a blogs container, a
 * CustomProgressBar with its ConstraintLayout, and a nested binding for one subtree. inflate
 * builds the tree without attaching and then calls bind. bind looks up every child by id, wraps
 * the subtree in its own WidgetVerticalListContentBinding, and fails on the first id it cannot
 * find.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityPersonBlogsListingPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to the view with id no_results, whose name differs from this field's.
   */
  @NonNull
  public final LinearLayout noResultsLayout;

  @NonNull
  public final TextView noResultsBody;

  @NonNull
  public final ImageView noResultsIcon;

  @NonNull
  public final TextView noResultsTitle;

  @NonNull
  public final LinearLayout personalBlogsContainer;

  /**
   * Not a view but a binding over the personal_blogs_layout subtree; its inner views are reached
   * through this object.
   */
  @NonNull
  public final WidgetVerticalListContentBinding personalBlogsLayout;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final ConstraintLayout spinnerLayout;

  private ActivityPersonBlogsListingPageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout noResultsLayout, @NonNull TextView noResultsBody,
      @NonNull ImageView noResultsIcon, @NonNull TextView noResultsTitle,
      @NonNull LinearLayout personalBlogsContainer,
      @NonNull WidgetVerticalListContentBinding personalBlogsLayout,
      @NonNull CustomProgressBar progressBar, @NonNull ConstraintLayout spinnerLayout) {
    this.rootView = rootView;
    this.noResultsLayout = noResultsLayout;
    this.noResultsBody = noResultsBody;
    this.noResultsIcon = noResultsIcon;
    this.noResultsTitle = noResultsTitle;
    this.personalBlogsContainer = personalBlogsContainer;
    this.personalBlogsLayout = personalBlogsLayout;
    this.progressBar = progressBar;
    this.spinnerLayout = spinnerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonBlogsListingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout params while the addView
    // below controls attachment; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_person_blogs_listing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonBlogsListingPageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and reports the first one that is missing.
    int id;
    missingId: {
      // Same labeled-block scheme: each null result breaks out with id naming the missing view.
      id = R.id.no_results;
      LinearLayout noResultsLayout = rootView.findViewById(id);
      if (noResultsLayout == null) {
        break missingId;
      }

      id = R.id.no_results_body;
      TextView noResultsBody = rootView.findViewById(id);
      if (noResultsBody == null) {
        break missingId;
      }

      id = R.id.no_results_icon;
      ImageView noResultsIcon = rootView.findViewById(id);
      if (noResultsIcon == null) {
        break missingId;
      }

      id = R.id.no_results_title;
      TextView noResultsTitle = rootView.findViewById(id);
      if (noResultsTitle == null) {
        break missingId;
      }

      id = R.id.personal_blogs_container;
      LinearLayout personalBlogsContainer = rootView.findViewById(id);
      if (personalBlogsContainer == null) {
        break missingId;
      }

      id = R.id.personal_blogs_layout;
      View personalBlogsLayout = rootView.findViewById(id);
      if (personalBlogsLayout == null) {
        break missingId;
      }
      // The nested bind runs its own lookups on the found subtree; if it throws, the exception
      // propagates from here and progressBar and spinnerLayout are never checked.
      WidgetVerticalListContentBinding binding_personalBlogsLayout = WidgetVerticalListContentBinding.bind(personalBlogsLayout);

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinnerLayout;
      ConstraintLayout spinnerLayout = rootView.findViewById(id);
      if (spinnerLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ActivityPersonBlogsListingPageBinding((RelativeLayout) rootView, noResultsLayout,
          noResultsBody, noResultsIcon, noResultsTitle, personalBlogsContainer,
          binding_personalBlogsLayout, progressBar, spinnerLayout);
    }
    // For example, if every view up to personal_blogs_layout is found but progressBar is not, id
    // equals R.id.progressBar and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
