/*
 * Gives typed, non-null handles to the views of the fragment_top_and_side_menu layout: a back
 * button and its container, a RecyclerView, a title, a title separator and a close icon. Both
 * inflate overloads end in bind, which looks up each child by id and stops at the first one that
 * is absent, throwing with its resource name. The binding is built only when all six views are
 * found. Callers then read the views through the public final fields and the ConstraintLayout root
 * through getRoot.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class FragmentTopAndSideMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final LinearLayout backButtonContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final View titleSeparator;

  @NonNull
  public final ImageButton closeIcon;

  /**
   * Private, so a binding is only ever created by bind, after every view has been found.
   */
  private FragmentTopAndSideMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backButton, @NonNull LinearLayout backButtonContainer,
      @NonNull RecyclerView recyclerView, @NonNull TextView title, @NonNull View titleSeparator,
      @NonNull ImageButton closeIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backButtonContainer = backButtonContainer;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleSeparator = titleSeparator;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopAndSideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopAndSideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching false lets the inflater build layout params for that
    // parent without adding the view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_top_and_side_menu, parent, false);
    // A true attachToParent needs a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopAndSideMenuBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in field order, and id always holds the id being tried. For example, if the
      // back button is found but its container is not, the block exits with id set to the
      // container's id, so the error names that view.
      id = R.id.fragment_top_menu_2_back_btn;
      TextView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fragment_top_menu_2_back_btn_container;
      LinearLayout backButtonContainer = rootView.findViewById(id);
      if (backButtonContainer == null) {
        break missingId;
      }

      id = R.id.fragment_top_menu_2_recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_top_menu_2_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.fragment_top_menu_2_title_separator;
      View titleSeparator = rootView.findViewById(id);
      if (titleSeparator == null) {
        break missingId;
      }

      id = R.id.fragment_top_menu_2_x_icon;
      ImageButton closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      // The cast needs the root passed in to be a ConstraintLayout itself; any other type throws
      // ClassCastException here.
      return new FragmentTopAndSideMenuBinding((ConstraintLayout) rootView, backButton,
          backButtonContainer, recyclerView, title, titleSeparator, closeIcon);
    }
    // Reached only through a break, so id is the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
