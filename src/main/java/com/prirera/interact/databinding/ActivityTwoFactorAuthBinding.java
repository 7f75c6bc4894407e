/*
 * Wraps the two-factor code screen's layout. inflate builds the view tree from
 * R.layout.activity_two_factor_auth and passes its root to bind. bind looks up each required child
 * by ID and hands them all to the private constructor. The object keeps one final reference per
 * child plus the root, so callers reach views through fields instead of repeated findViewById
 * calls. A child that bind cannot find stops construction with a NullPointerException naming that
 * ID, so an instance exists only when all listed views are present.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityTwoFactorAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandingLoginLogo;

  @NonNull
  public final TextView pleaseEnterMfaCode;

  /**
   * Holds the result of SplashGradientOverlayBinding.bind on the included overlay view, not the
   * raw View that was found by ID.
   */
  @NonNull
  public final SplashGradientOverlayBinding splashOverlay;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button twoFactorBtnNext;

  @NonNull
  public final TextInputEditText twoFactorEditText;

  @NonNull
  public final CustomProgressBar twoFactorProgress;

  @NonNull
  public final ScrollView twoFactorScrollView;

  private ActivityTwoFactorAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandingLoginLogo, @NonNull TextView pleaseEnterMfaCode,
      @NonNull SplashGradientOverlayBinding splashOverlay, @NonNull Toolbar toolbar,
      @NonNull Button twoFactorBtnNext, @NonNull TextInputEditText twoFactorEditText,
      @NonNull CustomProgressBar twoFactorProgress, @NonNull ScrollView twoFactorScrollView) {
    this.rootView = rootView;
    this.brandingLoginLogo = brandingLoginLogo;
    this.pleaseEnterMfaCode = pleaseEnterMfaCode;
    this.splashOverlay = splashOverlay;
    this.toolbar = toolbar;
    this.twoFactorBtnNext = twoFactorBtnNext;
    this.twoFactorEditText = twoFactorEditText;
    this.twoFactorProgress = twoFactorProgress;
    this.twoFactorScrollView = twoFactorScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTwoFactorAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when a parent is given, so the parent only supplies
    // layout params and attaching is done by hand below. When attachToParent is true the parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_two_factor_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTwoFactorAuthBinding bind(@NonNull View rootView) {
    // Each ID is stored here just before its lookup, so when any check breaks out of the labelled
    // block, id names the view that was missing.
    int id;
    missingId: {
      id = R.id.branding_login_logo;
      ImageView brandingLoginLogo = rootView.findViewById(id);
      if (brandingLoginLogo == null) {
        break missingId;
      }

      id = R.id.please_enter_mfa_code;
      TextView pleaseEnterMfaCode = rootView.findViewById(id);
      if (pleaseEnterMfaCode == null) {
        break missingId;
      }

      id = R.id.splash_overlay_layout;
      View splashOverlay = rootView.findViewById(id);
      if (splashOverlay == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so the overlay is already bound even if a later view turns
      // out to be missing and the method then throws.
      SplashGradientOverlayBinding binding_splashOverlay = SplashGradientOverlayBinding.bind(splashOverlay);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.twoFactorBtnNext;
      Button twoFactorBtnNext = rootView.findViewById(id);
      if (twoFactorBtnNext == null) {
        break missingId;
      }

      id = R.id.twoFactorEditText;
      TextInputEditText twoFactorEditText = rootView.findViewById(id);
      if (twoFactorEditText == null) {
        break missingId;
      }

      id = R.id.twoFactorProgress;
      CustomProgressBar twoFactorProgress = rootView.findViewById(id);
      if (twoFactorProgress == null) {
        break missingId;
      }

      id = R.id.twoFactorScrollView;
      ScrollView twoFactorScrollView = rootView.findViewById(id);
      if (twoFactorScrollView == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout after every lookup has succeeded; a root of another
      // type would throw ClassCastException here.
      return new ActivityTwoFactorAuthBinding((ConstraintLayout) rootView, brandingLoginLogo,
          pleaseEnterMfaCode, binding_splashOverlay, toolbar, twoFactorBtnNext, twoFactorEditText,
          twoFactorProgress, twoFactorScrollView);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing toolbar yields a message ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
