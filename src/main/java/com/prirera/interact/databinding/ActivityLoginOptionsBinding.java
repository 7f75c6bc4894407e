/*
 * Binds the activity_login_options layout. inflate creates the tree from the layout and passes its
 * root to bind. bind resolves the required children in order, wraps the included splash overlay in
 * its own binding, and builds an immutable holder. A null lookup aborts binding with an exception
 * naming the missing id. The root ConstraintLayout is exposed both by getRoot and by the
 * rootLayout field.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

public final class ActivityLoginOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView bottomSection;

  @NonNull
  public final ImageView brandingLoginLogo;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final TextView howDoYouWantToLogin;

  @NonNull
  public final TextView loginOptionsLink;

  @NonNull
  public final Button loginoptionsLocalLogin;

  @NonNull
  public final Guideline proportionGuideline;

  @NonNull
  public final SplashGradientOverlayBinding splashOverlayLayout;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLoginOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView bottomSection, @NonNull ImageView brandingLoginLogo,
      @NonNull LinearLayout frame, @NonNull TextView howDoYouWantToLogin,
      @NonNull TextView loginOptionsLink, @NonNull Button loginoptionsLocalLogin,
      @NonNull Guideline proportionGuideline,
      @NonNull SplashGradientOverlayBinding splashOverlayLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.brandingLoginLogo = brandingLoginLogo;
    this.frame = frame;
    this.howDoYouWantToLogin = howDoYouWantToLogin;
    this.loginOptionsLink = loginOptionsLink;
    this.loginoptionsLocalLogin = loginoptionsLocalLogin;
    this.proportionGuideline = proportionGuideline;
    this.splashOverlayLayout = splashOverlayLayout;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_login_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first child not found. For
    // example, a missing proportionGuideline stops binding before the overlay and toolbar are
    // looked up.
    missingId: {
      id = R.id.bottomSection;
      ScrollView bottomSection = rootView.findViewById(id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.branding_login_logo;
      ImageView brandingLoginLogo = rootView.findViewById(id);
      if (brandingLoginLogo == null) {
        break missingId;
      }

      id = R.id.frame;
      LinearLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.how_do_you_want_to_login;
      TextView howDoYouWantToLogin = rootView.findViewById(id);
      if (howDoYouWantToLogin == null) {
        break missingId;
      }

      id = R.id.login_options_link;
      TextView loginOptionsLink = rootView.findViewById(id);
      if (loginOptionsLink == null) {
        break missingId;
      }

      id = R.id.loginoptions_localLogin;
      Button loginoptionsLocalLogin = rootView.findViewById(id);
      if (loginoptionsLocalLogin == null) {
        break missingId;
      }

      id = R.id.proportionGuideline;
      Guideline proportionGuideline = rootView.findViewById(id);
      if (proportionGuideline == null) {
        break missingId;
      }

      id = R.id.splash_overlay_layout;
      View splashOverlayLayout = rootView.findViewById(id);
      if (splashOverlayLayout == null) {
        break missingId;
      }
      // The found overlay view is passed to SplashGradientOverlayBinding.bind, and only the
      // resulting binding is kept.
      SplashGradientOverlayBinding binding_splashOverlayLayout = SplashGradientOverlayBinding.bind(splashOverlayLayout);

      // There is no lookup or null check here: the root itself serves as rootLayout, so this step
      // cannot break out of the block, though the cast needs the root to be a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for rootView, which gives the same reference as rootLayout.
      return new ActivityLoginOptionsBinding((ConstraintLayout) rootView, bottomSection,
          brandingLoginLogo, frame, howDoYouWantToLogin, loginOptionsLink, loginoptionsLocalLogin,
          proportionGuideline, binding_splashOverlayLayout, rootLayout, toolbar);
    }
    // Only reached via a break; getResourceName expands the last id tried into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
