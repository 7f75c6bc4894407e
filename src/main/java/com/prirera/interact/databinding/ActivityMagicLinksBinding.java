/*
 * Binds the activity_magic_links layout, which pairs email and phone-number inputs with a country
 * code picker, a confirm button, and progress and title views. inflate builds the tree and passes
 * its root to bind. bind checks each required child by id in order, wraps the included splash
 * overlay in its own binding, and constructs an immutable holder whose fields callers read
 * directly. Any missing child stops binding with an exception that names its id. The constructor
 * runs only after every check passes, so a partly filled binding is never returned.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.hbb20.CountryCodePicker;
import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

public final class ActivityMagicLinksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandingLoginLogo;

  @NonNull
  public final FrameLayout countryCodeFrameLayout;

  /**
   * bind assigns the findViewById result with an implicit cast, so a different view class at
   * countryCodePicker fails with a ClassCastException.
   */
  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final Button magicLinkInputBtnConfirm;

  @NonNull
  public final AppCompatEditText magicLinkInputEmail;

  @NonNull
  public final AppCompatEditText magicLinkInputPhoneNumber;

  @NonNull
  public final ScrollView magicLinkInputScrollview;

  @NonNull
  public final TextView magicLinkInputTitle;

  @NonNull
  public final TextView magicLinkLoginMessage;

  /**
   * This is the same object as rootView: bind assigns the root here instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout magicLinksSvContent;

  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final Guideline proportionGuideline;

  @NonNull
  public final SplashGradientOverlayBinding splashOverlayLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMagicLinksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandingLoginLogo, @NonNull FrameLayout countryCodeFrameLayout,
      @NonNull CountryCodePicker countryCodePicker, @NonNull Button magicLinkInputBtnConfirm,
      @NonNull AppCompatEditText magicLinkInputEmail,
      @NonNull AppCompatEditText magicLinkInputPhoneNumber,
      @NonNull ScrollView magicLinkInputScrollview, @NonNull TextView magicLinkInputTitle,
      @NonNull TextView magicLinkLoginMessage, @NonNull ConstraintLayout magicLinksSvContent,
      @NonNull CustomProgressBar progressBar, @NonNull Guideline proportionGuideline,
      @NonNull SplashGradientOverlayBinding splashOverlayLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.brandingLoginLogo = brandingLoginLogo;
    this.countryCodeFrameLayout = countryCodeFrameLayout;
    this.countryCodePicker = countryCodePicker;
    this.magicLinkInputBtnConfirm = magicLinkInputBtnConfirm;
    this.magicLinkInputEmail = magicLinkInputEmail;
    this.magicLinkInputPhoneNumber = magicLinkInputPhoneNumber;
    this.magicLinkInputScrollview = magicLinkInputScrollview;
    this.magicLinkInputTitle = magicLinkInputTitle;
    this.magicLinkLoginMessage = magicLinkLoginMessage;
    this.magicLinksSvContent = magicLinksSvContent;
    this.progressBar = progressBar;
    this.proportionGuideline = proportionGuideline;
    this.splashOverlayLayout = splashOverlayLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagicLinksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root comes back detached and without
    // layout params supplied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagicLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_magic_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagicLinksBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each lookup, a break leaves it holding the first missing child.
    // For instance, if magic_link_input_email is absent, the phone number, scrollview and later
    // views are never searched.
    missingId: {
      id = R.id.branding_login_logo;
      ImageView brandingLoginLogo = rootView.findViewById(id);
      if (brandingLoginLogo == null) {
        break missingId;
      }

      id = R.id.countryCodeFrameLayout;
      FrameLayout countryCodeFrameLayout = rootView.findViewById(id);
      if (countryCodeFrameLayout == null) {
        break missingId;
      }

      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = rootView.findViewById(id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.magic_link_input_btn_confirm;
      Button magicLinkInputBtnConfirm = rootView.findViewById(id);
      if (magicLinkInputBtnConfirm == null) {
        break missingId;
      }

      id = R.id.magic_link_input_email;
      AppCompatEditText magicLinkInputEmail = rootView.findViewById(id);
      if (magicLinkInputEmail == null) {
        break missingId;
      }

      id = R.id.magic_link_input_phone_number;
      AppCompatEditText magicLinkInputPhoneNumber = rootView.findViewById(id);
      if (magicLinkInputPhoneNumber == null) {
        break missingId;
      }

      id = R.id.magic_link_input_scrollview;
      ScrollView magicLinkInputScrollview = rootView.findViewById(id);
      if (magicLinkInputScrollview == null) {
        break missingId;
      }

      id = R.id.magic_link_input_title;
      TextView magicLinkInputTitle = rootView.findViewById(id);
      if (magicLinkInputTitle == null) {
        break missingId;
      }

      id = R.id.magic_link_login_message;
      TextView magicLinkLoginMessage = rootView.findViewById(id);
      if (magicLinkLoginMessage == null) {
        break missingId;
      }

      // This value is taken from the root by a cast, not by a lookup, so it needs no null check
      // and cannot trigger the exception; the root must be a ConstraintLayout.
      ConstraintLayout magicLinksSvContent = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.proportionGuideline;
      Guideline proportionGuideline = rootView.findViewById(id);
      if (proportionGuideline == null) {
        break missingId;
      }

      id = R.id.splash_overlay_layout;
      // The include is first found as a plain View, so its absence is reported under
      // splash_overlay_layout.
      View splashOverlayLayout = rootView.findViewById(id);
      if (splashOverlayLayout == null) {
        break missingId;
      }
      // Only the overlay's binding is stored; it is built before the toolbar check, so it is
      // dropped if the toolbar is missing.
      SplashGradientOverlayBinding binding_splashOverlayLayout = SplashGradientOverlayBinding.bind(splashOverlayLayout);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Every argument is non-null here, because each lookup above either succeeded or broke out
      // of the block.
      return new ActivityMagicLinksBinding((ConstraintLayout) rootView, brandingLoginLogo,
          countryCodeFrameLayout, countryCodePicker, magicLinkInputBtnConfirm, magicLinkInputEmail,
          magicLinkInputPhoneNumber, magicLinkInputScrollview, magicLinkInputTitle,
          magicLinkLoginMessage, magicLinksSvContent, progressBar, proportionGuideline,
          binding_splashOverlayLayout, toolbar);
    }
    // Reached only by a break; getResourceName turns the last id tried into package:type/entry
    // form, ending in id/toolbar when the toolbar is absent, for example.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
