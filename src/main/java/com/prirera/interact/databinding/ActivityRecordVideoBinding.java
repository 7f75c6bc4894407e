/*
 * Gives typed access to the activity_record_video layout, rooted at a ConstraintLayout, with
 * fifteen child views in fields. These are two TextureViews, three Buttons, three ImageButtons,
 * three TextViews, a ProgressBar, two nested ConstraintLayouts and one plain View. inflate creates
 * the tree detached, optionally adds it to the parent, and calls bind. bind resolves the fifteen
 * children in the same order as the constructor's parameters and stops at the first id it cannot
 * find.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivityRecordVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available without a cast; bound to id
   * bottomUIbackground.
   */
  @NonNull
  public final View bottomUiBackground;

  @NonNull
  public final ConstraintLayout cameraView;

  @NonNull
  public final Button cancelButton;

  /**
   * Bound to id currentSize; several fields in this class carry names that differ from their ids,
   * so search layouts by the id used in bind.
   */
  @NonNull
  public final TextView currentSizeText;

  @NonNull
  public final ImageButton flashButton;

  /**
   * Bound to id maxFileSizeTextView.
   */
  @NonNull
  public final TextView maxFileSizeText;

  /**
   * Distinct from recordVideoTextureView; the two are bound by separate ids, playbackTextureView
   * and recordVideoTextureView.
   */
  @NonNull
  public final TextureView playbackTextureView;

  @NonNull
  public final ImageButton recordStopButton;

  @NonNull
  public final TextureView recordVideoTextureView;

  @NonNull
  public final Button redoButton;

  /**
   * Bound to id sizeMiddle.
   */
  @NonNull
  public final TextView sizeMiddleText;

  @NonNull
  public final ProgressBar sizeProgress;

  @NonNull
  public final ImageButton switchCameraButton;

  /**
   * Bound to id topUI, with different casing from this field name.
   */
  @NonNull
  public final ConstraintLayout topUi;

  @NonNull
  public final Button useButton;

  private ActivityRecordVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomUiBackground, @NonNull ConstraintLayout cameraView,
      @NonNull Button cancelButton, @NonNull TextView currentSizeText,
      @NonNull ImageButton flashButton, @NonNull TextView maxFileSizeText,
      @NonNull TextureView playbackTextureView, @NonNull ImageButton recordStopButton,
      @NonNull TextureView recordVideoTextureView, @NonNull Button redoButton,
      @NonNull TextView sizeMiddleText, @NonNull ProgressBar sizeProgress,
      @NonNull ImageButton switchCameraButton, @NonNull ConstraintLayout topUi,
      @NonNull Button useButton) {
    this.rootView = rootView;
    this.bottomUiBackground = bottomUiBackground;
    this.cameraView = cameraView;
    this.cancelButton = cancelButton;
    this.currentSizeText = currentSizeText;
    this.flashButton = flashButton;
    this.maxFileSizeText = maxFileSizeText;
    this.playbackTextureView = playbackTextureView;
    this.recordStopButton = recordStopButton;
    this.recordVideoTextureView = recordVideoTextureView;
    this.redoButton = redoButton;
    this.sizeMiddleText = sizeMiddleText;
    this.sizeProgress = sizeProgress;
    this.switchCameraButton = switchCameraButton;
    this.topUi = topUi;
    this.useButton = useButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root is created without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; attachment, if asked for, happens through the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_record_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordVideoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn and reports the first one that is missing.
    int id;
    missingId: {
      // Lookups run in this order; the first null result breaks out of the labeled block with id
      // holding that view's resource id, so later views are not searched.
      id = R.id.bottomUIbackground;
      View bottomUiBackground = rootView.findViewById(id);
      if (bottomUiBackground == null) {
        break missingId;
      }

      id = R.id.camera_view;
      ConstraintLayout cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.currentSize;
      TextView currentSizeText = rootView.findViewById(id);
      if (currentSizeText == null) {
        break missingId;
      }

      id = R.id.flashButton;
      ImageButton flashButton = rootView.findViewById(id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.maxFileSizeTextView;
      TextView maxFileSizeText = rootView.findViewById(id);
      if (maxFileSizeText == null) {
        break missingId;
      }

      id = R.id.playbackTextureView;
      TextureView playbackTextureView = rootView.findViewById(id);
      if (playbackTextureView == null) {
        break missingId;
      }

      id = R.id.recordStopButton;
      ImageButton recordStopButton = rootView.findViewById(id);
      if (recordStopButton == null) {
        break missingId;
      }

      id = R.id.recordVideoTextureView;
      TextureView recordVideoTextureView = rootView.findViewById(id);
      if (recordVideoTextureView == null) {
        break missingId;
      }

      id = R.id.redoButton;
      Button redoButton = rootView.findViewById(id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.sizeMiddle;
      TextView sizeMiddleText = rootView.findViewById(id);
      if (sizeMiddleText == null) {
        break missingId;
      }

      id = R.id.sizeProgress;
      ProgressBar sizeProgress = rootView.findViewById(id);
      if (sizeProgress == null) {
        break missingId;
      }

      id = R.id.switchCameraButton;
      ImageButton switchCameraButton = rootView.findViewById(id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.topUI;
      ConstraintLayout topUi = rootView.findViewById(id);
      if (topUi == null) {
        break missingId;
      }

      id = R.id.useButton;
      Button useButton = rootView.findViewById(id);
      if (useButton == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root is of
      // another type.
      return new ActivityRecordVideoBinding((ConstraintLayout) rootView, bottomUiBackground,
          cameraView, cancelButton, currentSizeText, flashButton, maxFileSizeText,
          playbackTextureView, recordStopButton, recordVideoTextureView, redoButton, sizeMiddleText,
          sizeProgress, switchCameraButton, topUi, useButton);
    }
    // getResourceName turns the integer id into its full resource name for the message; for
    // example, a missing useButton, checked last, is reported only after all fourteen earlier
    // lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
