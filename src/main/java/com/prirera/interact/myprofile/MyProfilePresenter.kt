/*
 * Drives the my-profile screen. loadPerson fetches the current person, stores it in person, and
 * binds the image, fields, manager and additional info to the attached view. The copy and manager
 * actions read that stored person, so they depend on a completed load. Photo changes pass
 * permission checks, then launch camera or gallery intents on the activity. A resulting URI goes
 * to uploadProfileImage, which uploads an asset, attaches it to the person, and toggles isReady
 * and the progress indicator around the work. Removal reuses that method with a null URI.
 */
package com.prirera.interact.myprofile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.extensions.hasCameraAndStoragePermissions
import com.prirera.interact.extensions.hasReadStoragePermission
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.IImageHelperService
import com.prirera.interact.helpers.IProfileHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IUploadService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Asset
import com.prirera.interact.models.AssetChange
import com.prirera.interact.models.AssetModelToPassIntoRetrofit
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.models.Person
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.personprofile.PersonProfile

class MyProfilePresenter(val activity: Activity)
    : BasePresenter<IMyProfileView>(), IMyProfilePresenter {

    /**
     * Set each time dispatchTakePhoto runs, to the FileProvider URI handed to the camera as
     * EXTRA_OUTPUT; only this class writes it.
     */
    var captureUri: Uri? = null
        private set

    private val personService = ServiceLocator.instance.require(IPersonService::class.java)
    private val profileHelper = ServiceLocator.instance.require(IProfileHelper::class.java)
    private val analyticsService = ServiceLocator.instance.require(IAnalyticsService::class.java)

    /**
     * Assigned only in displayPerson; reading it before a load succeeds throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var person: Person
    /**
     * False from the start of an image upload until its chain ends, whether it succeeds or fails.
     */
    var isReady = true

    override fun copyMobile() {
        // Throws NullPointerException when the stored person has no mobile; the helper never
        // receives null.
        profileHelper.copyText(person.mobile!!)
    }

    override fun copyEmail() {
        profileHelper.copyText(person.email!!)
    }

    override fun onTakePhotoClicked() {
        //Ask permission
        val permissionOK = activity.hasCameraAndStoragePermissions

        // Without both permissions, only the request is made and the camera is not started in this
        // branch.
        if (!permissionOK) {
            PermissionsHelper.requestCameraAndStoragePermissions(activity)
        } else {
            dispatchTakePhoto()
        }
    }

    override fun onChangeProfileImageClicked() {
        view?.showProfilePictureOptions()
        analyticsService.logChangeProfilePicture()
    }

    override fun copyWorkPhone() {
        profileHelper.copyText(person.workPhone!!)
    }

    override fun openManagerProfile() {
        EventHandler.openPersonProfile(person?.managerID!!, activity)
    }

    fun dispatchPickPhoto() {
        // Opens the gallery picker over external images with request code 102; the chosen URI
        // comes back through the activity's result.
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).also { takePictureIntent ->
            activity.startActivityForResult(takePictureIntent, 102)
        }
    }

    fun dispatchTakePhoto() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            val file = ImageHelper.createExternalImageFile()
            captureUri = activity!!.toFileProviderUri(file)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                captureUri)
            activity.startActivityForResult(takePictureIntent, 100)
        }
    }

    override fun onPickPhotoClicked() {
        // Picking needs only read-storage permission, whereas capture needs camera plus storage.
        val permissionOK = activity!!.hasReadStoragePermission

        if (!permissionOK) {
            PermissionsHelper.requestReadStoragePermission(activity)
        } else {
            dispatchPickPhoto()
        }
    }

    override fun onRemovePhotoClicked() {
        removeProfileImage()
    }

    fun removeProfileImage() {
        uploadProfileImage(null)
    }

    fun uploadProfileImage(uri: Uri?) {
        val personId = personService.getCurrentPerson()?.id
        val imageHelperService = ServiceLocator.instance.require(IImageHelperService::class.java)

        // A null URI means removal: the person's asset is changed to the id string "0", and on
        // success the placeholder is shown and the person refreshed.
        if (uri == null) {
            AssetChange(personId.toString(), AssetModelToPassIntoRetrofit("0")).get()
                .onSuccess {
                    view?.showPlaceholderImage()
                    personService.refreshPerson()
                }
        } else {
            // Progress and isReady flip before any work and are reset only in the final
            // continueWith.
            view?.setProgressVisibility(true)
            isReady = false
            // The resolved URI feeds both the upload and the bitmap decoded for display.
            val rotatedUri = imageHelperService.resolveImageUri(activity, uri)
            // prepareUpload runs synchronously, and its cachedFile is forced non-null before the
            // asset request starts.
            val cachedFile = ServiceLocator.instance.require(IUploadService::class.java).prepareUpload(rotatedUri).cachedFile!!

            // onSuccessTask makes the AssetChange request wait for the uploaded asset's assetId; a
            // failure at either step skips the following onSuccess.
            Asset(cachedFile, activity).get().onSuccessTask {
                val personIdString = personId.toString()
                val assetIdString = it.result.assetId!!.toString()
                val assetBody = AssetModelToPassIntoRetrofit(assetIdString)
                AssetChange(personIdString, assetBody).get()
            }.onSuccess {
                // Decoded from the local URI, so the view updates without another download.
                val bitmap = imageHelperService.decodeBitmap(activity, rotatedUri)
                view?.setImageBitmap(bitmap)
                personService.refreshPerson()
                analyticsService.logSaveProfilePicture()
            }.continueWith {
                it.error
                view?.setProgressVisibility(false)
                isReady = true
            }
        }
    }

    fun loadPerson() {
        // A null task from fetchCurrentPerson means nothing is bound or logged; binding and the
        // view-my-profile log happen only on success.
        personService.fetchCurrentPerson()?.onSuccess {
            val person: Person = it.result
            displayPerson(person)
            analyticsService.logViewMyProfile()
        }
    }

    private fun displayPerson(newPerson: Person) {
        // Stored first because every bind step below reads the field, not the argument.
        person = newPerson
        bindProfileImage()
        bindProfileFields()
        loadManager()
        bindAdditionalInfo()
    }

    private fun bindProfileImage() {
        // Placeholder assets show the default image; otherwise the view loads the image by asset
        // id.
        if (!ImageHelper.isPlaceholderAsset(person.assetId)) {
            view?.setImageAssetId(person?.assetId!!)
        } else { view?.showPlaceholderImage() }
    }

    private fun bindProfileFields() {
        // Without an attached view, all fields are skipped, including the mobile settings request.
        val v = view ?: return
        // Pronouns are set only when present, while the other fields are always pushed, even when
        // null.
        if (!person.pronouns.isNullOrEmpty()) {
            v.setProfileField(ProfileField.Pronouns, person.pronouns)
        }
        v.setProfileField(ProfileField.Email, person.email)
        v.setProfileField(ProfileField.WorkPhone, person.workPhone)
        v.setProfileField(ProfileField.Extension, person.extension)
        v.setProfileField(ProfileField.Mobile, person.mobile)
        v.setProfileField(ProfileField.PrimaryDept, person.primaryDepartment)
        v.setProfileField(ProfileField.PrimaryCompany, person.primaryCompany)
        v.setProfileField(ProfileField.PrimaryLocation, person.primaryLocation)
        v.showContactDetailsHeader()
        val widgetService = ServiceLocator.instance.require(IWidgetService::class.java)

        // Visibility of the change-image control waits on mobile settings and follows
        // canEditProfilePicture, targeting the view captured above.
        widgetService.loadMobileSettings().onSuccess { settingsTask ->
            applyProfileImageEditable(v, settingsTask)
        }
    }

    private fun loadManager() {
        person?.let {
            // When managerID is 0, no manager request is made.
            if (person.managerID != 0) {
                val managerTask = personService.fetchPersonProfile(person.managerID)
                if (managerTask != null) {
                    // Binding happens only on success; a null task or a failure leaves the manager
                    // section untouched.
                    managerTask.onSuccess { completed ->
                        bindManagerProfile(managerTask, completed)
                    }
                }
            }
        }
    }

    // The manager profile is read from the task that was started, not from the continuation's argument.
    private fun bindManagerProfile(managerTask: Task<PersonProfile>, completed: Task<PersonProfile>) {
        val managerProfile = managerTask.result
        view?.showManagerProfile(managerProfile, person!!)
    }

    private fun applyProfileImageEditable(v: IMyProfileView, task: Task<MobileSettings>) {
        // Read inside onSuccess, so the task has already completed with the settings.
        val settings = task.result
        v.setChangeProfileImageVisibility(settings.canEditProfilePicture)
    }

    private fun bindAdditionalInfo() {
        val additional = person?.additionalFieldsExt

        if (additional != null) {
            // A missing or empty map leaves the additional-info section untouched.
            if (additional.isNotEmpty()) {
                view?.setAdditionalInfo(additional)
            }
        }
    }
}
