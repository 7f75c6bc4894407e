/*
 * Holds typed references to the views of the person profile layout, rooted at a RelativeLayout. It
 * covers the name, job title, pronouns and profile image, four action rows (call, email, follow,
 * give awards), and a TabLayout with a CustomViewPager. inflate builds
 * R.layout.view_person_profile and passes the new root to bind. bind looks up all twenty-one child
 * ids in a fixed order and constructs the binding only when every one is present. A missing view
 * stops the search at that id and raises a NullPointerException naming it, so a constructed
 * instance never holds a null field.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.prirera.channel4Moss.R;
import com.prirera.interact.views.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewPersonProfileBinding implements ViewBinding {
  /**
   * Set by casting the view given to bind, so bind requires a RelativeLayout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout iconsLayout;

  /**
   * Each action row has its LinearLayout, ImageView icon and TextView label as three separate
   * fields, so a whole row and each of its parts can be changed independently.
   */
  @NonNull
  public final ImageView personCallIcon;

  @NonNull
  public final LinearLayout personCallLayout;

  @NonNull
  public final TextView personCallText;

  @NonNull
  public final ImageView personEmailIcon;

  @NonNull
  public final LinearLayout personEmailLayout;

  @NonNull
  public final TextView personEmailText;

  @NonNull
  public final ImageView personFollowIcon;

  @NonNull
  public final LinearLayout personFollowLayout;

  @NonNull
  public final TextView personFollowText;

  @NonNull
  public final ImageView personGiveAwardsIcon;

  @NonNull
  public final LinearLayout personGiveAwardsLayout;

  @NonNull
  public final TextView personGiveAwardsText;

  @NonNull
  public final LinearLayout personInfo;

  @NonNull
  public final TextView personJobTitle;

  @NonNull
  public final TextView personName;

  @NonNull
  public final ConstraintLayout personProfileConstraint;

  @NonNull
  public final CircleImageView personProfileImage;

  @NonNull
  public final TextView personPronouns;

  /**
   * The field is named tabLayout but bind finds it under view_person_profile_tab_layout; renaming
   * that id in the layout means changing the lookup, not the field.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * The layout must declare the app's CustomViewPager under id viewpager, or the typed assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Private, so every instance passes through bind and has all twenty-one child references filled.
   */
  private ViewPersonProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout iconsLayout, @NonNull ImageView personCallIcon,
      @NonNull LinearLayout personCallLayout, @NonNull TextView personCallText,
      @NonNull ImageView personEmailIcon, @NonNull LinearLayout personEmailLayout,
      @NonNull TextView personEmailText, @NonNull ImageView personFollowIcon,
      @NonNull LinearLayout personFollowLayout, @NonNull TextView personFollowText,
      @NonNull ImageView personGiveAwardsIcon, @NonNull LinearLayout personGiveAwardsLayout,
      @NonNull TextView personGiveAwardsText, @NonNull LinearLayout personInfo,
      @NonNull TextView personJobTitle, @NonNull TextView personName,
      @NonNull ConstraintLayout personProfileConstraint,
      @NonNull CircleImageView personProfileImage, @NonNull TextView personPronouns,
      @NonNull TabLayout tabLayout, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.iconsLayout = iconsLayout;
    this.personCallIcon = personCallIcon;
    this.personCallLayout = personCallLayout;
    this.personCallText = personCallText;
    this.personEmailIcon = personEmailIcon;
    this.personEmailLayout = personEmailLayout;
    this.personEmailText = personEmailText;
    this.personFollowIcon = personFollowIcon;
    this.personFollowLayout = personFollowLayout;
    this.personFollowText = personFollowText;
    this.personGiveAwardsIcon = personGiveAwardsIcon;
    this.personGiveAwardsLayout = personGiveAwardsLayout;
    this.personGiveAwardsText = personGiveAwardsText;
    this.personInfo = personInfo;
    this.personJobTitle = personJobTitle;
    this.personName = personName;
    this.personProfileConstraint = personProfileConstraint;
    this.personProfileImage = personProfileImage;
    this.personPronouns = personPronouns;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; with
   * false, parent only supplies layout parameters during inflation.
   */
  @NonNull
  public static ViewPersonProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the new RelativeLayout; attaching during inflation would
    // return the parent and break the cast in bind.
    View root = inflater.inflate(R.layout.view_person_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in field order and the search stops at the first null. Each typed local
   * casts the found view, so a view of the wrong class fails with ClassCastException, not the
   * missing-view message.
   */
  @NonNull
  public static ViewPersonProfileBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    // As an example, if person_name is absent, the fifteen lookups before it succeed, id is left
    // as R.id.person_name, and the remaining five ids are never searched.
    missingId: {
      id = R.id.icons_layout;
      LinearLayout iconsLayout = rootView.findViewById(id);
      if (iconsLayout == null) {
        break missingId;
      }

      id = R.id.person_call_icon;
      ImageView personCallIcon = rootView.findViewById(id);
      if (personCallIcon == null) {
        break missingId;
      }

      id = R.id.person_call_layout;
      LinearLayout personCallLayout = rootView.findViewById(id);
      if (personCallLayout == null) {
        break missingId;
      }

      id = R.id.person_call_text;
      TextView personCallText = rootView.findViewById(id);
      if (personCallText == null) {
        break missingId;
      }

      id = R.id.person_email_icon;
      ImageView personEmailIcon = rootView.findViewById(id);
      if (personEmailIcon == null) {
        break missingId;
      }

      id = R.id.person_email_layout;
      LinearLayout personEmailLayout = rootView.findViewById(id);
      if (personEmailLayout == null) {
        break missingId;
      }

      id = R.id.person_email_text;
      TextView personEmailText = rootView.findViewById(id);
      if (personEmailText == null) {
        break missingId;
      }

      id = R.id.person_follow_icon;
      ImageView personFollowIcon = rootView.findViewById(id);
      if (personFollowIcon == null) {
        break missingId;
      }

      id = R.id.person_follow_layout;
      LinearLayout personFollowLayout = rootView.findViewById(id);
      if (personFollowLayout == null) {
        break missingId;
      }

      id = R.id.person_follow_text;
      TextView personFollowText = rootView.findViewById(id);
      if (personFollowText == null) {
        break missingId;
      }

      id = R.id.person_give_awards_icon;
      ImageView personGiveAwardsIcon = rootView.findViewById(id);
      if (personGiveAwardsIcon == null) {
        break missingId;
      }

      id = R.id.person_give_awards_layout;
      LinearLayout personGiveAwardsLayout = rootView.findViewById(id);
      if (personGiveAwardsLayout == null) {
        break missingId;
      }

      id = R.id.person_give_awards_text;
      TextView personGiveAwardsText = rootView.findViewById(id);
      if (personGiveAwardsText == null) {
        break missingId;
      }

      id = R.id.person_info;
      LinearLayout personInfo = rootView.findViewById(id);
      if (personInfo == null) {
        break missingId;
      }

      id = R.id.person_job_title;
      TextView personJobTitle = rootView.findViewById(id);
      if (personJobTitle == null) {
        break missingId;
      }

      id = R.id.person_name;
      TextView personName = rootView.findViewById(id);
      if (personName == null) {
        break missingId;
      }

      // The same id name is used in the contact-details layout; findViewById searches only this
      // rootView's subtree, so the two layouts do not pick up each other's views.
      id = R.id.person_profile_constraint;
      ConstraintLayout personProfileConstraint = rootView.findViewById(id);
      if (personProfileConstraint == null) {
        break missingId;
      }

      id = R.id.person_profile_image;
      CircleImageView personProfileImage = rootView.findViewById(id);
      if (personProfileImage == null) {
        break missingId;
      }

      id = R.id.person_pronouns;
      TextView personPronouns = rootView.findViewById(id);
      if (personPronouns == null) {
        break missingId;
      }

      id = R.id.view_person_profile_tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewPersonProfileBinding((RelativeLayout) rootView, iconsLayout, personCallIcon,
          personCallLayout, personCallText, personEmailIcon, personEmailLayout, personEmailText,
          personFollowIcon, personFollowLayout, personFollowText, personGiveAwardsIcon,
          personGiveAwardsLayout, personGiveAwardsText, personInfo, personJobTitle, personName,
          personProfileConstraint, personProfileImage, personPronouns, tabLayout, viewPager);
    }
    // getResourceName gives the package:type/entry form, so the person_name case produces a
    // message ending in id/person_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
