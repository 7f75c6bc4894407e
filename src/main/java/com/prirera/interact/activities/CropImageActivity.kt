/*
 * Shows an image in a crop view and returns the user's crop to the calling activity. The caller
 * passes the source Uri under BUNDLE_KEY_IMAGE_URI. Cancel finishes with RESULT_CANCELED and no
 * data. OK writes the cropped bitmap to a file through ImageHelper and returns a file-provider Uri
 * for that file as the result intent's data, with RESULT_OK.
 */
package com.prirera.interact.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.prirera.interact.databinding.ActivityCropImageBinding
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.helpers.ImageHelper

class CropImageActivity : BaseActivity() {

    /**
     * Holds the extra key that callers use to pass in the image Uri.
     */
    companion object {
        //region Constants
        const val BUNDLE_KEY_IMAGE_URI = "image_uri"
        //endregion

    }

    //region Fields
    private var imageUri: Uri? = null
    //endregion

    //region Overridden
    private val viewBinding: ActivityCropImageBinding by lazy {
        ActivityCropImageBinding.inflate(layoutInflater)
    }

    override fun getViewBinding(): ViewBinding = viewBinding

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // When the extra is missing, imageUri stays null and null is handed to the crop view.
        imageUri = intent.getParcelableExtra(BUNDLE_KEY_IMAGE_URI)

        // Passing the same flag as both value and mask turns on hardware acceleration for this
        // window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams
                .FLAG_HARDWARE_ACCELERATED
        )

        viewBinding.apply {
            cropImageView.setImageURI(imageUri)
            cancelButton.setOnClickListener { onCancelClicked(it) }
            okButton.setOnClickListener { onConfirmClicked(it) }
        }
    }
    //endregion

    //region Private
    private fun onCancelClicked(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onConfirmClicked(view: View) {
        saveCroppedImageAndFinish()
    }

    private fun saveCroppedImageAndFinish() {
        val croppedBitmap = viewBinding.cropImageView.getCroppedBitmap()
        val tempFile = ImageHelper.saveBitmapToFile(croppedBitmap)
        val returnIntent = Intent().also {
            // The saved file is returned as a file-provider Uri.
            it.data = toFileProviderUri(tempFile)
        }
        // The result is set before finish so that it reaches the caller.
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
    //endregion

}
