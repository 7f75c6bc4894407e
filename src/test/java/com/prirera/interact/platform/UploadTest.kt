/*
 * Uploads a timeline post with a file through the upload service from the app's ServiceLocator and
 * checks the outcome. upload hands a receiver to the service, runs the work the EnqueuedWork
 * shadow collected for UploadServiceForHandlingAttachments, and waits until the receiver records a
 * result. The post is then read back from the timeline, along with the upload notification. A
 * second upload, whose text is a single space, must fail and post an error notification.
 */
package com.prirera.interact.platform

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.prirera.interact.ServiceLocator
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.media.EnqueuedWork
import com.prirera.interact.interfaces.IUploadResultReceiver
import com.prirera.interact.interfaces.IUploadService
import com.prirera.interact.models.Timeline
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** UploadServiceForHandlingAttachments, the JobIntentService a timeline post with files goes through. */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class UploadTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Uploads a post as the composer does, runs the enqueued work as the system would, and returns the result. */
    private fun upload(text: String, file: File): DownloadResult {
        // Set by the receiver's callback; it stays null until the service reports a result.
        var outcome: DownloadResult? = null
        val receiver = object : IUploadResultReceiver {
            override fun onUploadResult(result: DownloadResult, resultData: Bundle?) { outcome = result }
        }
        ServiceLocator.instance.require(IUploadService::class.java).uploadPostWithAttachments(arrayListOf(file), text, receiver)
        // Runs the queued work as the system would; the wait lasts until some is queued.
        host.waitFor("the upload work") { EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java).isNotEmpty() }
        host.waitFor("the upload result") { outcome != null }
        return outcome!!
    }

    @Test
    fun aPostWithAFileReachesTheServerAndARefusedOneFails() {
        host.signIn()
        // The file is written to the cache directory, which the upload reads from.
        val rota = File(app.cacheDir, "rota.txt").apply { writeText("Sat: A\nSun: B\n") }
        assertEquals(DownloadResult.Success, upload("Shift rota for the weekend", rota))
        val timeline = Timeline().get("60", "20")
        host.waitFor("the timeline") { timeline.isCompleted }
        // The post is found by its text, and its files must hold just the uploaded name.
        val post = timeline.result!!.result!!.items!!.first { it.actionText == "Shift rota for the weekend" }
        assertEquals(listOf("rota.txt"), post.files!!.map { it.titleParam })
        host.waitFor("the upload notification") { notifications.allNotifications.isNotEmpty() }
        val done = notifications.allNotifications.single()
        assertEquals("rota.txt", done.extras.getString(Notification.EXTRA_TITLE))
        // The notification uses the platform's upload-done icon.
        assertEquals(android.R.drawable.stat_sys_upload_done, done.smallIcon.resId)

        assertEquals(DownloadResult.Failed, upload(" ", rota))
        // The earlier done notification is still listed, so the wait looks for any notification
        // with the error icon.
        host.waitFor("the failure notification") { notifications.allNotifications.any { it.smallIcon.resId == android.R.drawable.stat_notify_error } }
    }
}
