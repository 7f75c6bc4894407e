/*
 * Binds the activity_local_login layout. inflate builds the view tree and hands its root to bind.
 * bind finds the eleven required children in a fixed order, wraps the included splash overlay in
 * its own binding, and constructs an immutable holder of the results. A lookup that returns null
 * ends binding with an exception naming that id, so callers receive either a complete binding or
 * none. getRoot exposes the CoordinatorLayout root.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityLocalLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView brandingLoginLogo;

  @NonNull
  public final TextView btnNeedHelp;

  @NonNull
  public final TextView localLoginText;

  @NonNull
  public final ScrollView localloginScrollview;

  @NonNull
  public final ConstraintLayout localloginSvContent;

  @NonNull
  public final Button localoginBtnNext;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final CustomProgressBar progressBar;

  /**
   * Holds the binding made from the view found at splash_overlay_layout, rather than that view
   * itself.
   */
  @NonNull
  public final SplashGradientOverlayBinding splashOverlayLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatEditText usernameEditText;

  private ActivityLocalLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView brandingLoginLogo, @NonNull TextView btnNeedHelp,
      @NonNull TextView localLoginText, @NonNull ScrollView localloginScrollview,
      @NonNull ConstraintLayout localloginSvContent, @NonNull Button localoginBtnNext,
      @NonNull TextInputEditText passwordEditText, @NonNull CustomProgressBar progressBar,
      @NonNull SplashGradientOverlayBinding splashOverlayLayout, @NonNull Toolbar toolbar,
      @NonNull AppCompatEditText usernameEditText) {
    this.rootView = rootView;
    this.brandingLoginLogo = brandingLoginLogo;
    this.btnNeedHelp = btnNeedHelp;
    this.localLoginText = localLoginText;
    this.localloginScrollview = localloginScrollview;
    this.localloginSvContent = localloginSvContent;
    this.localoginBtnNext = localoginBtnNext;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.splashOverlayLayout = splashOverlayLayout;
    this.toolbar = toolbar;
    this.usernameEditText = usernameEditText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params for the root
    // while the adding is done below; when attachToParent is true, parent must be non-null because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.activity_local_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before its lookup, so a break leaves id on the first missing view and
    // later views are never checked. For example, if passwordEditText is absent, progressBar and
    // the rest are never searched and the message names passwordEditText's id.
    missingId: {
      id = R.id.branding_login_logo;
      ImageView brandingLoginLogo = rootView.findViewById(id);
      if (brandingLoginLogo == null) {
        break missingId;
      }

      id = R.id.btnNeedHelp;
      TextView btnNeedHelp = rootView.findViewById(id);
      if (btnNeedHelp == null) {
        break missingId;
      }

      id = R.id.local_login_text;
      TextView localLoginText = rootView.findViewById(id);
      if (localLoginText == null) {
        break missingId;
      }

      id = R.id.locallogin_scrollview;
      ScrollView localloginScrollview = rootView.findViewById(id);
      if (localloginScrollview == null) {
        break missingId;
      }

      id = R.id.locallogin_svContent;
      ConstraintLayout localloginSvContent = rootView.findViewById(id);
      if (localloginSvContent == null) {
        break missingId;
      }

      id = R.id.localogin_btnNext;
      Button localoginBtnNext = rootView.findViewById(id);
      if (localoginBtnNext == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.splash_overlay_layout;
      // The included overlay is first looked up as a plain View, so its absence is reported under
      // splash_overlay_layout before it is bound separately.
      View splashOverlayLayout = rootView.findViewById(id);
      if (splashOverlayLayout == null) {
        break missingId;
      }
      // The overlay binding is created here, before toolbar and usernameEditText are checked, and
      // it is discarded if either of those is missing.
      SplashGradientOverlayBinding binding_splashOverlayLayout = SplashGradientOverlayBinding.bind(splashOverlayLayout);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      AppCompatEditText usernameEditText = rootView.findViewById(id);
      if (usernameEditText == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed; otherwise a
      // ClassCastException is thrown.
      return new ActivityLocalLoginBinding((CoordinatorLayout) rootView, brandingLoginLogo,
          btnNeedHelp, localLoginText, localloginScrollview, localloginSvContent, localoginBtnNext,
          passwordEditText, progressBar, binding_splashOverlayLayout, toolbar, usernameEditText);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name of the
    // id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
