/*
 * Binds the blocking broadcasts layout: a RelativeLayout root with a banner image, an action
 * button, a description text and a title text. inflate creates the tree from the layout resource
 * and delegates to bind. bind resolves the four children by id in a fixed order and stops at the
 * first one absent. A miss throws NullPointerException carrying that id's resource name; otherwise
 * the binding is built once and its fields are read directly by callers.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ViewBlockingBroadcastsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bannerAsset;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  private ViewBlockingBroadcastsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bannerAsset, @NonNull Button actionButton,
      @NonNull TextView descriptionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bannerAsset = bannerAsset;
    this.actionButton = actionButton;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockingBroadcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so layout params are built; a true attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.view_blocking_broadcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockingBroadcastsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.banner_asset;
      ImageView bannerAsset = rootView.findViewById(id);
      if (bannerAsset == null) {
        break missingId;
      }

      // The actionButton field comes from the broadcast_action_button id, and bannerAsset from
      // banner_asset, so field names and ids do not match one for one.
      id = R.id.broadcast_action_button;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found; a root of another type
      // throws ClassCastException here.
      return new ViewBlockingBroadcastsBinding((RelativeLayout) rootView, bannerAsset, actionButton,
          descriptionText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
