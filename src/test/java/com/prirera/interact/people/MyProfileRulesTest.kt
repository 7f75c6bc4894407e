package com.prirera.interact.people

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The rules of changing my picture: a cancelled pick changes nothing; an upload with no network waits on a retry, and the screen stays until it ends. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyProfileRulesTest {
    private val host = AppHost()
    private val steps = PeopleSteps(host)
    private val picture = PictureSteps(host, steps)

    @Test
    fun aCancelledPickChangesNothingAndAnUploadWithNoNetworkIsRetried() {
        host.signIn()
        val me = steps.openMyProfile()
        val before = host.server.person(1)!!.assetId

        picture.choose("Choose from gallery")
        steps.grantRequestedPermissions(me)
        steps.answer(me) { Activity.RESULT_CANCELED to null }
        assertSame(me, host.settle())

        picture.choose("Choose from gallery")
        steps.answer(me) { Activity.RESULT_OK to Intent().setData(picture.galleryPhoto(Color.RED)) }
        host.server.setOffline(true)
        picture.confirmCrop(me)
        // No network: the upload waits on the retry question, and the screen stays until it ends.
        val retry = steps.dialog<AlertDialog>()
        assertNotNull(steps.find("No network connection.", retry.window!!.decorView))
        me.onBackPressed()
        assertFalse(me.isFinishing)
        host.server.setOffline(false)
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        picture.awaitNewPicture(before)
        me.onBackPressed()
        assertTrue(me.isFinishing)
    }
}
