/*
 * Binds the fragment_more layout, rooted in a ScrollView, to typed fields for its biometric switch
 * and texts, menu buttons and containers, dividers, person details and version text. inflate
 * inflates without attaching, adds the root to the parent only on request, then calls bind. bind
 * resolves each child by ID in a fixed order inside a labeled block; the first lookup that returns
 * null leaves the block and the method throws with that ID's name, so a binding is built only when
 * every looked-up view exists.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentMoreBinding implements ViewBinding {
  /**
   * Same object as scrollView, since bind uses the root for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView biometricDisabledMessage;

  @NonNull
  public final Switch biometricIdSwitch;

  @NonNull
  public final TextView biometricIdText;

  @NonNull
  public final Button btnFavourites;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnMyBlog;

  @NonNull
  public final Button btnMyLinks;

  @NonNull
  public final Button btnMyProfile;

  @NonNull
  public final LinearLayout meInfo;

  @NonNull
  public final LinearLayout menuLower;

  @NonNull
  public final LinearLayout menuUpper;

  /**
   * Typed as plain View, so bind needs no cast when it looks this up.
   */
  @NonNull
  public final View myBlogDivider;

  @NonNull
  public final View myLinksDivider;

  @NonNull
  public final CircleImageView personImage;

  @NonNull
  public final TextView personJobTitle;

  @NonNull
  public final TextView personName;

  @NonNull
  public final TextView personPronouns;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView versionText;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; each final field
   * is therefore non-null for the binding's whole life.
   */
  private FragmentMoreBinding(@NonNull ScrollView rootView,
      @NonNull TextView biometricDisabledMessage, @NonNull Switch biometricIdSwitch,
      @NonNull TextView biometricIdText, @NonNull Button btnFavourites, @NonNull Button btnLogout,
      @NonNull Button btnMyBlog, @NonNull Button btnMyLinks, @NonNull Button btnMyProfile,
      @NonNull LinearLayout meInfo, @NonNull LinearLayout menuLower, @NonNull LinearLayout menuUpper,
      @NonNull View myBlogDivider, @NonNull View myLinksDivider,
      @NonNull CircleImageView personImage, @NonNull TextView personJobTitle,
      @NonNull TextView personName, @NonNull TextView personPronouns,
      @NonNull ScrollView scrollView, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.biometricDisabledMessage = biometricDisabledMessage;
    this.biometricIdSwitch = biometricIdSwitch;
    this.biometricIdText = biometricIdText;
    this.btnFavourites = btnFavourites;
    this.btnLogout = btnLogout;
    this.btnMyBlog = btnMyBlog;
    this.btnMyLinks = btnMyLinks;
    this.btnMyProfile = btnMyProfile;
    this.meInfo = meInfo;
    this.menuLower = menuLower;
    this.menuUpper = menuUpper;
    this.myBlogDivider = myBlogDivider;
    this.myLinksDivider = myLinksDivider;
    this.personImage = personImage;
    this.personJobTitle = personJobTitle;
    this.personName = personName;
    this.personPronouns = personPronouns;
    this.scrollView = scrollView;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, with attachment off; addView
    // attaches only when asked, and a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names exactly the view
    // that was missing.
    int id;
    // A break skips the return and falls through to the throw below; reaching the return means all
    // lookups found a view.
    missingId: {
      id = R.id.biometric_disabled_message;
      // findViewById searches the root's whole subtree, so the view need not be a direct child; a
      // view with this ID but another type fails the cast with ClassCastException instead of the
      // missing-ID error.
      TextView biometricDisabledMessage = (TextView) rootView.findViewById(id);
      if (biometricDisabledMessage == null) {
        break missingId;
      }

      id = R.id.biometric_id_switch;
      Switch biometricIdSwitch = (Switch) rootView.findViewById(id);
      if (biometricIdSwitch == null) {
        break missingId;
      }

      id = R.id.biometric_id_text;
      TextView biometricIdText = (TextView) rootView.findViewById(id);
      if (biometricIdText == null) {
        break missingId;
      }

      id = R.id.btn_favourites;
      Button btnFavourites = (Button) rootView.findViewById(id);
      if (btnFavourites == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = (Button) rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_my_blog;
      Button btnMyBlog = (Button) rootView.findViewById(id);
      if (btnMyBlog == null) {
        break missingId;
      }

      id = R.id.btn_my_links;
      Button btnMyLinks = (Button) rootView.findViewById(id);
      if (btnMyLinks == null) {
        break missingId;
      }

      id = R.id.btn_my_profile;
      Button btnMyProfile = (Button) rootView.findViewById(id);
      if (btnMyProfile == null) {
        break missingId;
      }

      id = R.id.me_info;
      LinearLayout meInfo = (LinearLayout) rootView.findViewById(id);
      if (meInfo == null) {
        break missingId;
      }

      id = R.id.menu_lower;
      LinearLayout menuLower = (LinearLayout) rootView.findViewById(id);
      if (menuLower == null) {
        break missingId;
      }

      id = R.id.menu_upper;
      LinearLayout menuUpper = (LinearLayout) rootView.findViewById(id);
      if (menuUpper == null) {
        break missingId;
      }

      id = R.id.my_blog_divider;
      View myBlogDivider = rootView.findViewById(id);
      if (myBlogDivider == null) {
        break missingId;
      }

      id = R.id.my_links_divider;
      View myLinksDivider = rootView.findViewById(id);
      if (myLinksDivider == null) {
        break missingId;
      }

      id = R.id.personImage;
      CircleImageView personImage = (CircleImageView) rootView.findViewById(id);
      if (personImage == null) {
        break missingId;
      }

      id = R.id.personJobTitle;
      TextView personJobTitle = (TextView) rootView.findViewById(id);
      if (personJobTitle == null) {
        break missingId;
      }

      id = R.id.personName;
      TextView personName = (TextView) rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      id = R.id.person_pronouns;
      TextView personPronouns = (TextView) rootView.findViewById(id);
      if (personPronouns == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as scrollView, and a root that is not a ScrollView
      // throws ClassCastException at this point, after the earlier lookups already passed.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.versionText;
      TextView versionText = (TextView) rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      return new FragmentMoreBinding((ScrollView) rootView, biometricDisabledMessage,
          biometricIdSwitch, biometricIdText, btnFavourites, btnLogout, btnMyBlog, btnMyLinks,
          btnMyProfile, meInfo, menuLower, menuUpper, myBlogDivider, myLinksDivider, personImage,
          personJobTitle, personName, personPronouns, scrollView, versionText);
    }
    // Example: if btn_logout is absent, its check breaks with id still equal to R.id.btn_logout,
    // getResourceName turns that into a full name of the form package:id/btn_logout, and the
    // message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
