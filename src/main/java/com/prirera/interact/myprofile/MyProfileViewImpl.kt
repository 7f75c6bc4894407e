/*
 * Renders the signed-in person's own profile screen as a passive view that the presenter drives.
 * The binding inflates the layout into this LinearLayout, and init wires the click and long-click
 * listeners, each of which forwards to the presenter. The presenter calls back through the
 * IMyProfileView methods to fill the text rows, manager card, image, tenant tint and spinner. The
 * presenter must be assigned before the user can tap anything, since every listener dereferences
 * it. Picking a picture option runs through a bottom sheet whose handlers dismiss it and then
 * delegate to the presenter.
 */
package com.prirera.interact.myprofile

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.BottomDialogProfilePictureBinding
import com.prirera.interact.databinding.ViewMyProfileBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.models.Person
import com.prirera.interact.personprofile.PersonAdditionalFields
import com.prirera.interact.personprofile.PersonProfile
import com.prirera.interact.views.BottomSheetDialogFullHeight

/**
 * The constructor takes an Activity instead of the standard (Context, AttributeSet) pair, so
 * Lint's ViewConstructor warning is suppressed and this view is created in code rather than from
 * XML.
 */
@SuppressLint("ViewConstructor")
class MyProfileViewImpl(val activity: Activity) : LinearLayout(activity), IMyProfileView {

    /**
     * Although lazy, the binding is first read by bindListeners in init, so inflation still
     * happens during construction; attachToRoot true adds the inflated layout as children of this
     * view.
     */
    private val binding: ViewMyProfileBinding by lazy { ViewMyProfileBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so any
     * listener firing early would crash.
     */
    lateinit var presenter: IMyProfilePresenter

    init {
        bindListeners()
    }

    /** bind event handlers to views */
    private fun bindListeners() {
        binding.managerLayout.setOnClickListener { onManagerClicked(it) }
        binding.myprofileChangeProfileImage.setOnClickListener { onChangeImageClicked(it) }
        binding.emailDetailsLayout.setOnLongClickListener { onEmailLongClicked(it) }
        binding.workPhoneLayout.setOnLongClickListener { onWorkPhoneLongClicked(it) }
        binding.mobileLayout.setOnLongClickListener { onMobileLongClicked(it) }
    }

    /** Manager row clicked, opens the manager's profile */
    private fun onManagerClicked(view: View) {
        presenter.openManagerProfile()
    }

    /** Change profile image clicked */
    private fun onChangeImageClicked(view: View) {
        presenter.onChangeProfileImageClicked()
    }

    /** Email row long-clicked */
    private fun onEmailLongClicked(view: View): Boolean {
        presenter.copyEmail()
        // Returning true marks the long press as consumed, so Android does not also deliver it as
        // a normal click.
        return true
    }

    /** Work phone row long-clicked */
    private fun onWorkPhoneLongClicked(view: View): Boolean {
        presenter.copyWorkPhone()
        return true
    }

    /** Mobile row long-clicked */
    private fun onMobileLongClicked(view: View): Boolean {
        presenter.copyMobile()
        return true
    }

    /** Remove profile picture, asks for confirmation first */
    private fun onRemovePictureClicked(dialog: BottomSheetDialogFullHeight, view: View) {
        // Removal is passed as the dialog callback instead of being called here, so the presenter
        // is not told until the confirmation responds.
        PopupHelper.showYesNoDialog(
            context,
            resources.getString(R.string.remove_profile_photo_confirmation)
        ) { removeProfilePhoto() }
        // The bottom sheet closes right after the confirmation is requested and does not wait for
        // an answer.
        dialog.dismiss()
    }

    /** Trigger remove photo action */
    private fun removeProfilePhoto() {
        presenter.onRemovePhotoClicked()
    }

    /** Take a new profile picture */
    private fun onTakePictureClicked(dialog: BottomSheetDialogFullHeight, view: View) {
        // The sheet is closed before delegating so it is not left open over whatever the presenter
        // does next.
        dialog.dismiss()
        presenter.onTakePhotoClicked()
    }

    /** Pick an existing photo as the new profile picture */
    private fun onSelectPictureClicked(dialog: BottomSheetDialogFullHeight, view: View) {
        dialog.dismiss()
        presenter.onPickPhotoClicked()
    }

    /** returns the view for a profile field */
    private fun getFieldView(field: ProfileField): TextView {
        // Because this is a when expression over an enum, it must be exhaustive, so a new
        // ProfileField constant will not compile until it gets a view here.
        return when (field) {
            ProfileField.Pronouns -> binding.myprofilePronouns
            ProfileField.Email -> binding.myprofileEmailValue
            ProfileField.WorkPhone -> binding.myprofileWorkPhoneValue
            ProfileField.Extension -> binding.myprofileExtensionValue
            ProfileField.Mobile -> binding.myprofileMobileValue
            ProfileField.PrimaryDept -> binding.myprofileDepartmentValue
            ProfileField.PrimaryCompany -> binding.myprofileCompanyValue
            ProfileField.PrimaryLocation -> binding.myprofileMainLocationValue
        }
    }

    /** a manager exists for the person */
    override fun showManagerProfile(managerProfile: PersonProfile, person: Person) {
        binding.managerHeader.visibility = View.VISIBLE
        binding.managerLayout.visibility = View.VISIBLE

        binding.managerName.text = managerProfile.fullName
        binding.managerJobTitle.text = managerProfile.jobTitle
        // The manager avatar uses the same arguments as setImageAssetId, including the silhouette
        // drawable.
        ImageHelper.loadAssetImage(
            binding.managerImage,
            managerProfile.assetId,
            5,
            R.drawable.person_silhouette
        )
    }

    /** show the bottom sheet with the profile picture options */
    override fun showProfilePictureOptions() {
        // Wrapping the activity in AppTheme lets the sheet's views inflate with that theme
        // regardless of the activity's own theme.
        val wrapper = ContextThemeWrapper(activity, R.style.AppTheme)
        // attachToRoot is false, so this view only supplies layout params, and the root is then
        // handed to the dialog.
        val pictureBinding = BottomDialogProfilePictureBinding.inflate(
            LayoutInflater.from(wrapper), this, false
        )

        val dialog = BottomSheetDialogFullHeight(wrapper, pictureBinding.root)
        // Each handler receives the dialog so it can dismiss the sheet it was opened from.
        pictureBinding.removePictureButton.setOnClickListener { onRemovePictureClicked(dialog, it) }
        pictureBinding.takePictureButton.setOnClickListener { onTakePictureClicked(dialog, it) }
        pictureBinding.selectPictureButton.setOnClickListener { onSelectPictureClicked(dialog, it) }
        dialog.show()
    }

    /** shows the placeholder profile image */
    override fun showPlaceholderImage() {
        binding.myprofileProfileImage.visibility = View.VISIBLE
        binding.myprofileProfileImage.setImageResource(R.drawable.person_silhouette)
    }

    /** shows the contact details header */
    override fun showContactDetailsHeader() {
        binding.contactDetailsHeader.visibility = View.VISIBLE
    }

    /** Sets a profile field to a value, hiding its row when the value is empty */
    override fun setProfileField(field: ProfileField, value: String?) {
        val editText = getFieldView(field)
        // The text is assigned even when null. The row, meaning the TextView's direct parent,
        // becomes gone for null or "" and visible for any other value, so setting Mobile to ""
        // hides the mobile row while a later non-empty value shows it again.
        editText.text = value
        (editText.parent as? View)?.isGone = value.isNullOrEmpty()
    }

    /** Binds the additional info fields */
    override fun setAdditionalInfo(additionalFields: Map<AdditionalFields, String>) {
        PersonAdditionalFields.bindAdditionalFields(
            context,
            additionalFields,
            binding.additionalInfo.root
        )
    }

    /** Shows or hides the change profile image button and tints it with the tenant highlight color */
    override fun setChangeProfileImageVisibility(visible: Boolean) {
        binding.myprofileChangeProfileImage.isVisible = visible
        // The tenant service is looked up on every call. If the tenant info or its colors are
        // null, the button keeps its current text color.
        val infoService = ServiceLocator.instance
            .require(ITenantInformationService::class.java)
        val tenantColors = infoService.getTenantInfo()?.tenantColors
        if (tenantColors != null) {
            binding.myprofileChangeProfileImage.setTextColor(tenantColors.highlightColor)
        }
    }

    /** Sets the profile image using an asset id */
    override fun setImageAssetId(id: Int) {
        // The image is made visible before loading, so an earlier hidden state does not mask the
        // new picture.
        binding.myprofileProfileImage.visibility = View.VISIBLE
        ImageHelper.loadAssetImage(
            binding.myprofileProfileImage,
            id,
            5,
            R.drawable.person_silhouette
        )
    }

    /** Sets the profile image using a local bitmap */
    override fun setImageBitmap(bitmap: Bitmap) {
        // Unlike setImageAssetId, the bitmap is applied directly with no placeholder fallback.
        binding.myprofileProfileImage.visibility = View.VISIBLE
        binding.myprofileProfileImage.setImageBitmap(bitmap)
    }

    /** Set loading state visibility */
    override fun setProgressVisibility(visible: Boolean) {
        // The spinner layout's visibility is toggled directly; nothing else is disabled while
        // loading.
        binding.spinnerLayout.isVisible = visible
    }
}
