/*
 * Binds the image_viewpager_view layout, which holds a progress bar, a try-again text and a
 * zoomable TouchImageView. inflate creates the view tree and hands it to bind. bind finds the
 * three children by id and throws a NullPointerException naming the first one it cannot find.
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
import com.prirera.interact.helpers.CustomProgressBar;
import com.ortiz.touchview.TouchImageView;

public final class ImageViewpagerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final TextView tryAgainText;

  @NonNull
  public final TouchImageView image;

  /**
   * Private; instances come only from bind once all three views have been located.
   */
  private ImageViewpagerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomProgressBar progressBar, @NonNull TextView tryAgainText,
      @NonNull TouchImageView image) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tryAgainText = tryAgainText;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewpagerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewpagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built for it. The view is not attached
    // here; attaching happens below, and only when asked for.
    View root = inflater.inflate(R.layout.image_viewpager_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewpagerViewBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with the id of the missing view.
    int id;
    missingId: {
      // Checked in the order progress bar, try-again text, image, so the error always reports the
      // earliest view in that order that is missing.
      id = R.id.imageLoadingProgress;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.imageTryAgain;
      TextView tryAgainText = rootView.findViewById(id);
      if (tryAgainText == null) {
        break missingId;
      }

      id = R.id.imageView;
      TouchImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root view must itself be a ConstraintLayout, or this cast throws.
      return new ImageViewpagerViewBinding((ConstraintLayout) rootView, progressBar, tryAgainText,
          image);
    }
    // Turns the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
