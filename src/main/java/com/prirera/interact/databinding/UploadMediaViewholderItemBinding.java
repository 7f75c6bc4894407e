/*
 * Binds an upload-media list item made of a media ImageButton, a delete ImageView and a
 * placeholder ImageView under a ConstraintLayout root. There is no inflate here, so the caller
 * inflates the view and passes it to bind. bind looks up each child in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class UploadMediaViewholderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton mediaButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView placeholder;

  /**
   * Private; every instance comes from bind after all three children have been found.
   */
  private UploadMediaViewholderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton mediaButton, @NonNull ImageView deleteButton,
      @NonNull ImageView placeholder) {
    this.rootView = rootView;
    this.mediaButton = mediaButton;
    this.deleteButton = deleteButton;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller must pass a view that is already inflated; this class never creates the view tree
   * itself.
   */
  @NonNull
  public static UploadMediaViewholderItemBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with the id of the missing view.
    int id;
    missingId: {
      // Order is media button, delete button, placeholder. If the media button is found but the
      // delete button is not, id is left on the delete button's id and that name is reported.
      id = R.id.uploadMediaButtonView;
      ImageButton mediaButton = rootView.findViewById(id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.uploadMediaDeleteButton;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.uploadMediaPlaceholder;
      ImageView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other type throws here.
      return new UploadMediaViewholderItemBinding((ConstraintLayout) rootView, mediaButton,
          deleteButton, placeholder);
    }
    // Reached only through a break, so id names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
