/*
 * Binds the profile layout's views to typed, final fields, so callers can fill in profile details,
 * contact rows and manager information without repeated lookups. inflate builds the view tree and
 * hands it to bind. bind resolves thirty required views and the root in a fixed order, then passes
 * them all to the private constructor. One entry, additionalInfo, is not a plain view: it is a
 * further binding built from the sub-tree found under its id. If any required view is absent, bind
 * stops at the first one and throws an exception naming its resource.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, which guarantees that every field refers to a view found in the
 * same tree as the root.
 */
public final class ViewMyProfileBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. Its CoordinatorLayout type reflects the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Unlike the other fields, this is a binding object rather than a view. Its own views are
   * reached through it, not through this class.
   */
  @NonNull
  public final ViewPersonProfileAdditionalFieldsBinding additionalInfo;

  @NonNull
  public final LinearLayout alternateEmailDetailsLayout;

  @NonNull
  public final LinearLayout companyLayout;

  @NonNull
  public final TextView contactDetailsHeader;

  @NonNull
  public final LinearLayout contactDetailsLayout;

  @NonNull
  public final LinearLayout departmentLayout;

  @NonNull
  public final LinearLayout emailDetailsLayout;

  @NonNull
  public final LinearLayout extLayout;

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
  public final TextView myprofileChangeProfileImage;

  @NonNull
  public final TextView myprofileCompanyValue;

  @NonNull
  public final TextView myprofileDepartmentValue;

  @NonNull
  public final TextView myprofileEmailValue;

  @NonNull
  public final TextView myprofileExtensionValue;

  @NonNull
  public final TextView myprofileMainLocationValue;

  @NonNull
  public final TextView myprofileMobileValue;

  @NonNull
  public final CircleImageView myprofileProfileImage;

  @NonNull
  public final TextView myprofilePronouns;

  @NonNull
  public final ScrollView myprofileScrollview;

  @NonNull
  public final LinearLayout myprofileTopinfo;

  @NonNull
  public final TextView myprofileWorkPhoneValue;

  @NonNull
  public final CustomProgressBar progressBar;

  /**
   * This layout declares the same id name as the home layout's spinner container but binds it as a
   * RelativeLayout. Code shared between the two screens cannot assume a single type for it.
   */
  @NonNull
  public final RelativeLayout spinnerLayout;

  @NonNull
  public final LinearLayout workPhoneLayout;

  /**
   * Only stores its arguments. The parameter order must match the argument order at the single
   * call in bind, because several neighbouring parameters share a type and a swap would still
   * compile.
   */
  private ViewMyProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPersonProfileAdditionalFieldsBinding additionalInfo,
      @NonNull LinearLayout alternateEmailDetailsLayout, @NonNull LinearLayout companyLayout,
      @NonNull TextView contactDetailsHeader, @NonNull LinearLayout contactDetailsLayout,
      @NonNull LinearLayout departmentLayout, @NonNull LinearLayout emailDetailsLayout,
      @NonNull LinearLayout extLayout, @NonNull LinearLayout mainLocationLayout,
      @NonNull TextView managerHeader, @NonNull CircleImageView managerImage,
      @NonNull TextView managerJobTitle, @NonNull LinearLayout managerLayout,
      @NonNull TextView managerName, @NonNull LinearLayout mobileLayout,
      @NonNull TextView myprofileChangeProfileImage, @NonNull TextView myprofileCompanyValue,
      @NonNull TextView myprofileDepartmentValue, @NonNull TextView myprofileEmailValue,
      @NonNull TextView myprofileExtensionValue, @NonNull TextView myprofileMainLocationValue,
      @NonNull TextView myprofileMobileValue, @NonNull CircleImageView myprofileProfileImage,
      @NonNull TextView myprofilePronouns, @NonNull ScrollView myprofileScrollview,
      @NonNull LinearLayout myprofileTopinfo, @NonNull TextView myprofileWorkPhoneValue,
      @NonNull CustomProgressBar progressBar, @NonNull RelativeLayout spinnerLayout,
      @NonNull LinearLayout workPhoneLayout) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.alternateEmailDetailsLayout = alternateEmailDetailsLayout;
    this.companyLayout = companyLayout;
    this.contactDetailsHeader = contactDetailsHeader;
    this.contactDetailsLayout = contactDetailsLayout;
    this.departmentLayout = departmentLayout;
    this.emailDetailsLayout = emailDetailsLayout;
    this.extLayout = extLayout;
    this.mainLocationLayout = mainLocationLayout;
    this.managerHeader = managerHeader;
    this.managerImage = managerImage;
    this.managerJobTitle = managerJobTitle;
    this.managerLayout = managerLayout;
    this.managerName = managerName;
    this.mobileLayout = mobileLayout;
    this.myprofileChangeProfileImage = myprofileChangeProfileImage;
    this.myprofileCompanyValue = myprofileCompanyValue;
    this.myprofileDepartmentValue = myprofileDepartmentValue;
    this.myprofileEmailValue = myprofileEmailValue;
    this.myprofileExtensionValue = myprofileExtensionValue;
    this.myprofileMainLocationValue = myprofileMainLocationValue;
    this.myprofileMobileValue = myprofileMobileValue;
    this.myprofileProfileImage = myprofileProfileImage;
    this.myprofilePronouns = myprofilePronouns;
    this.myprofileScrollview = myprofileScrollview;
    this.myprofileTopinfo = myprofileTopinfo;
    this.myprofileWorkPhoneValue = myprofileWorkPhoneValue;
    this.progressBar = progressBar;
    this.spinnerLayout = spinnerLayout;
    this.workPhoneLayout = workPhoneLayout;
  }

  /**
   * Returns the same tree that bind was given, cast to CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * As with the other bindings, parent is needed for layout params during inflation. It must be
   * non-null whenever attachToParent is true, since it is then used for addView.
   */
  @NonNull
  public static ViewMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater does not attach the view itself. Attaching happens below
    // only on request, and bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.view_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id before searching, so when the labelled block is left early, id
   * identifies exactly the view that was not found. Views found before that point are discarded
   * along with the block's locals.
   */
  @NonNull
  public static ViewMyProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This id names the container of the additional-fields section. The container is located
      // here, in the outer tree, before the nested binding is built.
      id = R.id.additional_info_main_layout;
      View additionalInfo = rootView.findViewById(id);
      if (additionalInfo == null) {
        break missingId;
      }
      // The nested bind receives the found container as its root, so its lookups are confined to
      // that sub-tree. It runs before the remaining outer lookups, so any failure it raises
      // surfaces first.
      ViewPersonProfileAdditionalFieldsBinding binding_additionalInfo = ViewPersonProfileAdditionalFieldsBinding.bind(additionalInfo);

      // From here on, every lookup searches the whole outer tree again, including the
      // additional-fields sub-tree already bound above.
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

      id = R.id.contact_details_header;
      TextView contactDetailsHeader = rootView.findViewById(id);
      if (contactDetailsHeader == null) {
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

      id = R.id.ext_layout;
      LinearLayout extLayout = rootView.findViewById(id);
      if (extLayout == null) {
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

      id = R.id.myprofile_change_profile_image;
      TextView myprofileChangeProfileImage = rootView.findViewById(id);
      if (myprofileChangeProfileImage == null) {
        break missingId;
      }

      id = R.id.myprofile_company_value;
      TextView myprofileCompanyValue = rootView.findViewById(id);
      if (myprofileCompanyValue == null) {
        break missingId;
      }

      id = R.id.myprofile_department_value;
      TextView myprofileDepartmentValue = rootView.findViewById(id);
      if (myprofileDepartmentValue == null) {
        break missingId;
      }

      id = R.id.myprofile_email_value;
      TextView myprofileEmailValue = rootView.findViewById(id);
      if (myprofileEmailValue == null) {
        break missingId;
      }

      id = R.id.myprofile_extension_value;
      TextView myprofileExtensionValue = rootView.findViewById(id);
      if (myprofileExtensionValue == null) {
        break missingId;
      }

      id = R.id.myprofile_main_location_value;
      TextView myprofileMainLocationValue = rootView.findViewById(id);
      if (myprofileMainLocationValue == null) {
        break missingId;
      }

      id = R.id.myprofile_mobile_value;
      TextView myprofileMobileValue = rootView.findViewById(id);
      if (myprofileMobileValue == null) {
        break missingId;
      }

      id = R.id.myprofile_profile_image;
      CircleImageView myprofileProfileImage = rootView.findViewById(id);
      if (myprofileProfileImage == null) {
        break missingId;
      }

      id = R.id.myprofile_pronouns;
      TextView myprofilePronouns = rootView.findViewById(id);
      if (myprofilePronouns == null) {
        break missingId;
      }

      id = R.id.myprofile_scrollview;
      ScrollView myprofileScrollview = rootView.findViewById(id);
      if (myprofileScrollview == null) {
        break missingId;
      }

      id = R.id.myprofile_topinfo;
      LinearLayout myprofileTopinfo = rootView.findViewById(id);
      if (myprofileTopinfo == null) {
        break missingId;
      }

      id = R.id.myprofile_work_phone_value;
      TextView myprofileWorkPhoneValue = rootView.findViewById(id);
      if (myprofileWorkPhoneValue == null) {
        break missingId;
      }

      // Uses the same id name as the home layout and is typed as the same custom progress bar
      // class.
      id = R.id.progressBar;
      CustomProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinnerLayout;
      RelativeLayout spinnerLayout = rootView.findViewById(id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.work_phone_layout;
      LinearLayout workPhoneLayout = rootView.findViewById(id);
      if (workPhoneLayout == null) {
        break missingId;
      }

      // The tree's top view must be a CoordinatorLayout. Otherwise this cast throws
      // ClassCastException after all thirty lookups have succeeded.
      return new ViewMyProfileBinding((CoordinatorLayout) rootView, binding_additionalInfo,
          alternateEmailDetailsLayout, companyLayout, contactDetailsHeader, contactDetailsLayout,
          departmentLayout, emailDetailsLayout, extLayout, mainLocationLayout, managerHeader,
          managerImage, managerJobTitle, managerLayout, managerName, mobileLayout,
          myprofileChangeProfileImage, myprofileCompanyValue, myprofileDepartmentValue,
          myprofileEmailValue, myprofileExtensionValue, myprofileMainLocationValue,
          myprofileMobileValue, myprofileProfileImage, myprofilePronouns, myprofileScrollview,
          myprofileTopinfo, myprofileWorkPhoneValue, progressBar, spinnerLayout, workPhoneLayout);
    }
    // For example, if work_phone_layout is absent, id ends as R.id.work_phone_layout and the
    // message ends with a name of the form package:id/work_phone_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
