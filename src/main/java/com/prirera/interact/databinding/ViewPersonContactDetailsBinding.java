/*
 * Holds typed references to every view of the person contact-details layout, whose root is a
 * CoordinatorLayout, so callers read fields instead of searching by id. inflate builds
 * R.layout.view_person_contact_details and hands the new root to bind. bind looks each child up by
 * id, wraps the additional-info subtree in its own ViewPersonProfileAdditionalFieldsBinding, and
 * only then calls the private constructor. Because the constructor is reachable only through bind,
 * an instance exists only when all twenty-three looked-up views were found. The first missing one
 * ends the search with a NullPointerException that names its id.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewPersonContactDetailsBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind fills it by casting the view it was given, so
   * it is the same object passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a single view: it wraps the view found under
   * additional_info_main_layout and exposes that subtree's header and layout as its own fields.
   */
  @NonNull
  public final ViewPersonProfileAdditionalFieldsBinding additionalInfo;

  @NonNull
  public final LinearLayout alternateEmailDetailsLayout;

  @NonNull
  public final LinearLayout companyLayout;

  @NonNull
  public final LinearLayout contactDetailsLayout;

  @NonNull
  public final LinearLayout departmentLayout;

  @NonNull
  public final LinearLayout emailDetailsLayout;

  @NonNull
  public final LinearLayout mainLocationLayout;

  @NonNull
  public final TextView managerHeader;

  @NonNull
  public final CircleImageView managerImage;

  @NonNull
  public final TextView managerJobTitle;

  @NonNull
  public final LinearLayout managerLayout;

  @NonNull
  public final TextView managerName;

  @NonNull
  public final LinearLayout mobileLayout;

  @NonNull
  public final TextView personCompanyValue;

  @NonNull
  public final TextView personDepartmentValue;

  @NonNull
  public final TextView personEmailValue;

  @NonNull
  public final TextView personExtensionValue;

  @NonNull
  public final TextView personMainLocationValue;

  @NonNull
  public final TextView personMobileValue;

  @NonNull
  public final ConstraintLayout personProfileConstraint;

  @NonNull
  public final ScrollView personProfileScrollView;

  @NonNull
  public final TextView personWorkPhoneValue;

  @NonNull
  public final LinearLayout workPhoneLayout;

  /**
   * Private, so an instance can only come from bind, directly or through inflate; each argument is
   * stored unchanged in the field of the same name.
   */
  private ViewPersonContactDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPersonProfileAdditionalFieldsBinding additionalInfo,
      @NonNull LinearLayout alternateEmailDetailsLayout, @NonNull LinearLayout companyLayout,
      @NonNull LinearLayout contactDetailsLayout, @NonNull LinearLayout departmentLayout,
      @NonNull LinearLayout emailDetailsLayout, @NonNull LinearLayout mainLocationLayout,
      @NonNull TextView managerHeader, @NonNull CircleImageView managerImage,
      @NonNull TextView managerJobTitle, @NonNull LinearLayout managerLayout,
      @NonNull TextView managerName, @NonNull LinearLayout mobileLayout,
      @NonNull TextView personCompanyValue, @NonNull TextView personDepartmentValue,
      @NonNull TextView personEmailValue, @NonNull TextView personExtensionValue,
      @NonNull TextView personMainLocationValue, @NonNull TextView personMobileValue,
      @NonNull ConstraintLayout personProfileConstraint,
      @NonNull ScrollView personProfileScrollView, @NonNull TextView personWorkPhoneValue,
      @NonNull LinearLayout workPhoneLayout) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.alternateEmailDetailsLayout = alternateEmailDetailsLayout;
    this.companyLayout = companyLayout;
    this.contactDetailsLayout = contactDetailsLayout;
    this.departmentLayout = departmentLayout;
    this.emailDetailsLayout = emailDetailsLayout;
    this.mainLocationLayout = mainLocationLayout;
    this.managerHeader = managerHeader;
    this.managerImage = managerImage;
    this.managerJobTitle = managerJobTitle;
    this.managerLayout = managerLayout;
    this.managerName = managerName;
    this.mobileLayout = mobileLayout;
    this.personCompanyValue = personCompanyValue;
    this.personDepartmentValue = personDepartmentValue;
    this.personEmailValue = personEmailValue;
    this.personExtensionValue = personExtensionValue;
    this.personMainLocationValue = personMainLocationValue;
    this.personMobileValue = personMobileValue;
    this.personProfileConstraint = personProfileConstraint;
    this.personProfileScrollView = personProfileScrollView;
    this.personWorkPhoneValue = personWorkPhoneValue;
    this.workPhoneLayout = workPhoneLayout;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers need no cast to use the
   * root.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses parent only for layout parameters during inflation and attaches the result afterwards
   * when attachToParent is true; in that case parent must be non-null, because addView is called
   * on it.
   */
  @NonNull
  public static ViewPersonContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here: with true, LayoutInflater.inflate returns the parent instead
    // of the new layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.view_person_contact_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a CoordinatorLayout or the final cast throws ClassCastException. Each
   * typed local also casts what findViewById returns, so a view of the wrong class under a listed
   * id throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ViewPersonContactDetailsBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    // Every break leaves this block with id still holding the failed id; only the return at its
    // end skips the throw below. For example, if company_layout is absent, the three earlier
    // lookups succeed, id is R.id.company_layout, and no later id is checked.
    missingId: {
      id = R.id.additional_info_main_layout;
      View additionalInfo = rootView.findViewById(id);
      if (additionalInfo == null) {
        break missingId;
      }
      // The nested bind needs this view to be a LinearLayout and has its own required children; if
      // one of those is missing, the exception comes from the nested bind and names the nested id,
      // not one of this layout's.
      ViewPersonProfileAdditionalFieldsBinding binding_additionalInfo = ViewPersonProfileAdditionalFieldsBinding.bind(additionalInfo);

      id = R.id.alternate_email_details_layout;
      LinearLayout alternateEmailDetailsLayout = rootView.findViewById(id);
      if (alternateEmailDetailsLayout == null) {
        break missingId;
      }

      id = R.id.company_layout;
      LinearLayout companyLayout = rootView.findViewById(id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.contact_details_layout;
      LinearLayout contactDetailsLayout = rootView.findViewById(id);
      if (contactDetailsLayout == null) {
        break missingId;
      }

      id = R.id.department_layout;
      LinearLayout departmentLayout = rootView.findViewById(id);
      if (departmentLayout == null) {
        break missingId;
      }

      id = R.id.email_details_layout;
      LinearLayout emailDetailsLayout = rootView.findViewById(id);
      if (emailDetailsLayout == null) {
        break missingId;
      }

      id = R.id.main_location_layout;
      LinearLayout mainLocationLayout = rootView.findViewById(id);
      if (mainLocationLayout == null) {
        break missingId;
      }

      id = R.id.manager_header;
      TextView managerHeader = rootView.findViewById(id);
      if (managerHeader == null) {
        break missingId;
      }

      id = R.id.managerImage;
      CircleImageView managerImage = rootView.findViewById(id);
      if (managerImage == null) {
        break missingId;
      }

      id = R.id.managerJobTitle;
      TextView managerJobTitle = rootView.findViewById(id);
      if (managerJobTitle == null) {
        break missingId;
      }

      id = R.id.manager_layout;
      LinearLayout managerLayout = rootView.findViewById(id);
      if (managerLayout == null) {
        break missingId;
      }

      id = R.id.managerName;
      TextView managerName = rootView.findViewById(id);
      if (managerName == null) {
        break missingId;
      }

      id = R.id.mobile_layout;
      LinearLayout mobileLayout = rootView.findViewById(id);
      if (mobileLayout == null) {
        break missingId;
      }

      id = R.id.person_company_value;
      TextView personCompanyValue = rootView.findViewById(id);
      if (personCompanyValue == null) {
        break missingId;
      }

      id = R.id.person_department_value;
      TextView personDepartmentValue = rootView.findViewById(id);
      if (personDepartmentValue == null) {
        break missingId;
      }

      id = R.id.person_email_value;
      TextView personEmailValue = rootView.findViewById(id);
      if (personEmailValue == null) {
        break missingId;
      }

      id = R.id.person_extension_value;
      TextView personExtensionValue = rootView.findViewById(id);
      if (personExtensionValue == null) {
        break missingId;
      }

      id = R.id.person_main_location_value;
      TextView personMainLocationValue = rootView.findViewById(id);
      if (personMainLocationValue == null) {
        break missingId;
      }

      id = R.id.person_mobile_value;
      TextView personMobileValue = rootView.findViewById(id);
      if (personMobileValue == null) {
        break missingId;
      }

      id = R.id.person_profile_constraint;
      ConstraintLayout personProfileConstraint = rootView.findViewById(id);
      if (personProfileConstraint == null) {
        break missingId;
      }

      id = R.id.person_profile_scrollview;
      ScrollView personProfileScrollView = rootView.findViewById(id);
      if (personProfileScrollView == null) {
        break missingId;
      }

      id = R.id.person_work_phone_value;
      TextView personWorkPhoneValue = rootView.findViewById(id);
      if (personWorkPhoneValue == null) {
        break missingId;
      }

      id = R.id.work_phone_layout;
      LinearLayout workPhoneLayout = rootView.findViewById(id);
      if (workPhoneLayout == null) {
        break missingId;
      }

      return new ViewPersonContactDetailsBinding((CoordinatorLayout) rootView,
          binding_additionalInfo, alternateEmailDetailsLayout, companyLayout, contactDetailsLayout,
          departmentLayout, emailDetailsLayout, mainLocationLayout, managerHeader, managerImage,
          managerJobTitle, managerLayout, managerName, mobileLayout, personCompanyValue,
          personDepartmentValue, personEmailValue, personExtensionValue, personMainLocationValue,
          personMobileValue, personProfileConstraint, personProfileScrollView, personWorkPhoneValue,
          workPhoneLayout);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so for the
    // company_layout case the message ends in id/company_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly filled binding in place of the @NonNull
    // result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
