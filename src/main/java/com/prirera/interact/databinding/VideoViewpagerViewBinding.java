/*
 * Binds the video page layout into one object whose final fields hold its root ConstraintLayout, a
 * loading indicator, a play button and a player view. Either inflate overload builds the view tree
 * from the layout resource and hands the root to bind. bind looks up each child by id in a fixed
 * order. It either returns the filled binding or throws, naming the first id it could not find.
 * Callers then read the fields directly; no lookup is repeated later.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.prirera.channel4Moss.R;

public final class VideoViewpagerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout loadingProgress;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final PlayerView playerView;

  private VideoViewpagerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout loadingProgress, @NonNull ImageView playButton,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.playButton = playButton;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoViewpagerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoViewpagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from parent
    // without adding it, so bind always gets the root before any attach.
    View root = inflater.inflate(R.layout.video_viewpager_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoViewpagerViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.loadingProgress;
      LinearLayout loadingProgress = rootView.findViewById(id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when all three children were found.
      return new VideoViewpagerViewBinding((ConstraintLayout) rootView, loadingProgress, playButton,
          playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
