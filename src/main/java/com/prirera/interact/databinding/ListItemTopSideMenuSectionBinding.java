/*
 * Binds a section row of the top side menu, exposing its chevron image, inner section layout and
 * title text. There is no inflate here, so the caller must supply an already inflated view to
 * bind. bind checks each child in turn and throws a NullPointerException naming the first id that
 * is missing.
 */
package com.prirera.interact.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ListItemTopSideMenuSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ConstraintLayout section;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only way to get an instance.
   */
  private ListItemTopSideMenuSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chevron, @NonNull ConstraintLayout section, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.section = section;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTopSideMenuSectionBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with the id of the missing view.
    int id;
    // Lookups go chevron, section, title, and id tracks the current one so that a break reports
    // exactly the view that was absent.
    missingId: {
      id = R.id.list_item_top_menu_chevron;
      ImageView chevron = rootView.findViewById(id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.list_item_top_menu_section;
      ConstraintLayout section = rootView.findViewById(id);
      if (section == null) {
        break missingId;
      }

      id = R.id.list_item_top_menu_section_title_tv;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new ListItemTopSideMenuSectionBinding((ConstraintLayout) rootView, chevron, section,
          titleText);
    }
    // Reached only on a break, with id still holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
