/*
 * Takes a new profile picture through the camera path of PictureSteps as person 1. The first
 * attempt has the camera permission refused and must end in an explaining dialog with the picture
 * unchanged. The second grants it, answers the camera intent by writing a green photo to the Uri
 * the app put in EXTRA_OUTPUT, and confirms the crop. The uploaded asset is then read back from
 * the test server and its centre pixel checked. Native graphics mode gives real bitmaps, so the
 * pixel can be decoded.
 */
package com.prirera.interact.people

import android.app.Activity
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/** A photo taken with the camera becomes my picture, once the camera is allowed. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileCameraTest {
    private val host = AppHost()
    private val steps = PeopleSteps(host)
    private val picture = PictureSteps(host, steps)

    /** The device's part: shared pictures live under the external storage root, as on a phone (Robolectric keeps them apart). */
    @Before
    fun device() = ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())

    @Test
    fun aPhotoTakenWithTheCameraBecomesThePictureOnceTheCameraIsAllowed() {
        host.signIn()
        val me = steps.openMyProfile()
        // The current asset id, so a new picture can be told apart from it later.
        val before = host.server.person(1)!!.assetId

        picture.choose("Take photo")
        steps.grantRequestedPermissions(me, grant = false)
        val popup = steps.dialog<AlertDialog>()
        assertEquals("Please allow camera access to take a profile picture.",
            popup.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refused permission leaves the server's picture as it was.
        assertEquals(before, host.server.person(1)!!.assetId)

        picture.choose("Take photo")
        steps.grantRequestedPermissions(me)
        // The camera: it writes the photo where the app asked.
        steps.answer(me) { capture ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
            // The app must pass the Uri the photo is to be written to; the test fails on !! if it
            // is missing.
            val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            picture.photo(RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!, Color.GREEN)
            // Success with no result intent, as the photo already sits at the output Uri.
            Activity.RESULT_OK to null
        }
        picture.confirmCrop(me)

        // Waits for an asset id other than the one before, then reads that asset's bytes from the
        // server.
        val bytes = host.server.asset(picture.awaitNewPicture(before))!!.bytes
        val pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.getPixel(it.width / 2, it.height / 2) }
        // Thresholds rather than exact green, so small colour changes from cropping and
        // re-encoding still pass.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60)
    }
}
