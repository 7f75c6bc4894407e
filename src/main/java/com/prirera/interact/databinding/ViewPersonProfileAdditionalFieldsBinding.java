/*
 * Binds the additional-fields subtree of a person profile, a LinearLayout holding a header
 * TextView and an inner LinearLayout. It has no inflate method;
 * ViewPersonContactDetailsBinding.bind calls bind with the view it found under
 * additional_info_main_layout.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ViewPersonProfileAdditionalFieldsBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind, and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView additionalInfoHeader;

  @NonNull
  public final LinearLayout additionalInfoLayout;

  private ViewPersonProfileAdditionalFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView additionalInfoHeader, @NonNull LinearLayout additionalInfoLayout) {
    this.rootView = rootView;
    this.additionalInfoHeader = additionalInfoHeader;
    this.additionalInfoLayout = additionalInfoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout. The header is checked before the inner layout, so when both
   * are missing the error names additional_info_header and the second lookup never runs.
   */
  @NonNull
  public static ViewPersonProfileAdditionalFieldsBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.additional_info_header;
      TextView additionalInfoHeader = rootView.findViewById(id);
      if (additionalInfoHeader == null) {
        break missingId;
      }

      id = R.id.additional_info_layout;
      LinearLayout additionalInfoLayout = rootView.findViewById(id);
      if (additionalInfoLayout == null) {
        break missingId;
      }

      return new ViewPersonProfileAdditionalFieldsBinding((LinearLayout) rootView,
          additionalInfoHeader, additionalInfoLayout);
    }
    // The message carries this layout's id name, which is why a failure seen from the
    // contact-details bind can name an id that layout does not list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
