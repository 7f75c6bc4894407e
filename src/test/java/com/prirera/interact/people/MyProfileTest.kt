package com.prirera.interact.people

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.CropImageActivity
import com.prirera.interact.activities.MyProfileActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.OutputStream

/** The steps of changing my picture, shared by the my profile tests. */
internal class PictureSteps(private val host: AppHost, private val steps: PeopleSteps) {

    /** A photo as a camera or gallery holds it: a JPEG of one colour. */
    fun photo(out: OutputStream, colour: Int) = out.use {
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    /** A photo in the gallery, as the gallery hands it on: a content URI of the app's file provider. */
    fun galleryPhoto(colour: Int): Uri {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "gallery/harbour.jpg").apply { parentFile!!.mkdirs() }
        photo(file.outputStream(), colour)
        return FileProvider.getUriForFile(app, "${app.packageName}.provider", file)
    }

    /** Taps an action of the sheet that "Change photo" opens. */
    fun choose(action: String) {
        host.click(R.id.myprofile_change_profile_image)
        steps.tap(action, steps.dialog<BottomSheetDialog>().window!!.decorView)
    }

    /** The crop screen the app opens: the user confirms the crop, and its result goes back to [me]. */
    fun confirmCrop(me: MyProfileActivity) = steps.answer(me) {
        val crop = host.await<CropImageActivity>()
        assertNotNull(it.getParcelableExtra<Uri>("image_uri"))
        host.click(R.id.crop_image_ok)
        shadowOf(crop).resultCode to shadowOf(crop).resultIntent
    }

    /** The asset the server now has as my picture, once the upload has ended on screen. */
    fun awaitNewPicture(before: Int): Int {
        host.waitFor("new picture on the server") { host.server.person(1)!!.assetId != before }
        host.waitFor("upload done") { host.view<View>(R.id.spinnerLayout).visibility == View.GONE }
        return host.server.person(1)!!.assetId
    }
}

/** My profile, and changing my picture to one from the gallery, then removing it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileTest {
    private val host = AppHost()
    private val steps = PeopleSteps(host)
    private val picture = PictureSteps(host, steps)

    @Test
    fun aPickedPictureIsCroppedUploadedAndSetAndThenRemoved() {
        host.signIn()
        val me = steps.openMyProfile()
        for (text in listOf("+44 7700 900101", "+44 117 496 0101", "Communications", "Bristol", "she/her",
                "David Reyes", "Languages", "English, Welsh", "First aider", "01/04/2016")) {
            assertNotNull(text, steps.find(text))
        }
        val before = host.server.person(1)!!.assetId

        picture.choose("Choose from gallery")
        steps.grantRequestedPermissions(me)
        // The gallery: the user picks a photo.
        steps.answer(me) { pick ->
            assertEquals(Intent.ACTION_PICK, pick.action)
            Activity.RESULT_OK to Intent().setData(picture.galleryPhoto(Color.BLUE))
        }
        picture.confirmCrop(me)

        val uploaded = host.server.asset(picture.awaitNewPicture(before))!!
        assertEquals("image/jpeg", uploaded.contentType)
        val bitmap = BitmapFactory.decodeByteArray(uploaded.bytes, 0, uploaded.bytes.size)
        assertEquals(bitmap.width, bitmap.height)
        host.waitFor("picture change logged") { host.server.analyticsEvents().any { it["AnalyticEventField"] == "ProfilePictureSaved" } }

        // Remove, after a yes to the question.
        picture.choose("Remove photo")
        steps.dialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor("picture removed on the server") { host.server.person(1)!!.assetId == 0 }
        val image = host.view<ImageView>(R.id.myprofile_profile_image)
        assertEquals(R.drawable.person_silhouette, shadowOf(image.drawable).createdFromResId)
    }
}
