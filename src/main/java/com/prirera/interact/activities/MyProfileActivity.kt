/*
 * Hosts the signed-in user's own profile screen by building a MyProfileViewImpl and
 * MyProfilePresenter and linking each to the other. It also relays the profile-photo flow to the
 * presenter. A permission result for request 100 or 102 makes the presenter start the camera or
 * the gallery. The activity result for either code opens CropImageActivity under code 301, and the
 * crop result is handed to presenter.uploadProfileImage. Back presses are ignored until the
 * presenter reports isReady.
 */
package com.prirera.interact.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.myprofile.MyProfilePresenter
import com.prirera.interact.myprofile.MyProfileViewImpl

class MyProfileActivity : BaseMVPActivity() {

    companion object

    /**
     * Resolved when the activity object is constructed, before onMAMCreate; here it is read only
     * for the "app_logo" value.
     */
    private val prefsService: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)

    private val viewBinding by lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }
    override fun getViewBinding(): ViewBinding {
        return viewBinding
    }

    private lateinit var personProfileViewImpl: MyProfileViewImpl

    /**
     * Set in initMyProfile during onMAMCreate; onMAMActivityResult, onRequestPermissionsResult and
     * onBackPressed all read it and would throw if reached before then.
     */
    private lateinit var presenter: MyProfilePresenter

    /**
     * 初始化 MyProfileViewImpl 和 MyProfilePresenter
     */
    private fun initMyProfile() {
        // The view joins rootLayout first; the presenter then attaches it and gets the
        // back-reference before loadPerson, so the load has a wired view to render into.
        personProfileViewImpl = MyProfileViewImpl(this).apply {
            viewBinding.rootLayout.addView(this)
        }
        presenter = MyProfilePresenter(this).apply {
            attachView(personProfileViewImpl)
            personProfileViewImpl.presenter = this
            loadPerson()
        }
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)

        // Cancelled results, and results arriving while the activity is finishing, are dropped, so
        // no crop or upload starts for them.
        if (RESULT_OK != resultCode || isFinishing) {
            return
        }

        when (requestCode) {

            // Camera
            100 -> {
                // The presenter holds the camera's output uri; if it is null, the camera result is
                // ignored.
                val photoURI = presenter.captureUri
                photoURI?.let {
                    launchCropImage(it)
                }
            }

            // Gallery
            102 -> {
                val source = data?.data
                val mimeType = FilesHelper.getMimeTypeFromUri(this, source)
                // The returned uri may be null, and non-image files are skipped silently; only
                // images reach the crop step.
                if (FilesHelper.isImageMimeType(mimeType) && source != null) {
                    launchCropImage(source)
                }
            }
            // Crop
            301 ->
                presenter.uploadProfileImage(data?.data)
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        initMyProfile()

        viewBinding.toolbar.apply {
            setupToolbar(this, R.string.my_profile_title)
        }

        // Set the toolbar logo
        ImageHelper.loadFromBaseUrl(viewBinding.toolbarLogo,
                                    prefsService.get("app_logo"))
    }

    /**
     * Request codes 100 and 102 match the camera and gallery branches of onMAMActivityResult; a
     * denied permission only shows a message.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            100 -> {
                if (PermissionsHelper.allGranted(grantResults)) {
                    presenter.dispatchTakePhoto()
                } else {
                    PopupHelper.showTextMessage(this,
                                                getString(R.string.profile_picture_change_permission_camera_message))
                }
            }
            102 -> {
                if (PermissionsHelper.allGranted(grantResults)) {
                    presenter.dispatchPickPhoto()
                } else {
                    PopupHelper.showTextMessage(this,
                                                getString(R.string.profile_picture_change_permission_gallery_message))
                }
            }
        }
    }

    override fun onBackPressed() {
        if (presenter.isReady) {
            super.onBackPressed()
        }
    }

    /**
     * Use this to launch the crop activity with the provided uri
     * @param[uri] The file's uri
     *
     */
    private fun launchCropImage(uri: Uri) {
        val intent = Intent(this, CropImageActivity::class.java)
        intent.putExtra(CropImageActivity.BUNDLE_KEY_IMAGE_URI, uri)
        // Code 301 routes the cropped image to the upload branch of onMAMActivityResult.
        startActivityForResult(intent, 301)
    }
}
