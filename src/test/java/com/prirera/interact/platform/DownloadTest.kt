/*
 * Saves a timeline file to the Downloads folder through DownloadService and checks the three
 * things it produces: the file on disk, an ACTION_VIEW intent that opens it, and a
 * finished-download notification. The EnqueuedWork shadow holds the work the service is given, and
 * the test runs it as the system would. The download is requested through
 * TimelineAttachmentsHelper with a receiver that the test keeps reachable until the end.
 */
package com.prirera.interact.platform

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.media.EnqueuedWork
import com.prirera.interact.media.awaitStarted
import com.prirera.interact.models.Timeline
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.services.DownloadService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** DownloadService, the JobIntentService a timeline file is saved to Downloads through. */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class DownloadTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Loads a timeline page through the app's Timeline model and waits for it to complete; single
     * throws unless post postId has exactly one file.
     */
    private fun timelineFile(postId: String): TimelineFile {
        val timeline = Timeline().get("60", "20")
        host.waitFor("the timeline") { timeline.isCompleted }
        return timeline.result!!.result!!.items!!.first { it.id == postId }.files!!.single()
    }

    @Test
    fun aTimelineFileIsSavedToDownloadsNotifiedAndOpened() {
        val main = host.signIn()
        // Storage permissions are granted before the request so the service can write to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The Downloads folder is created so it exists before the service writes into it.
        val downloads = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = timelineFile("1004")
        // The service holds the receiver weakly; the screen showing the file holds it as here.
        val receiver = TimelineAttachmentsHelper.DownloadResultReceiver(main)
        TimelineAttachmentsHelper.requestDownload(main, file, receiver)
        // Runs the work queued for DownloadService; the wait lasts until there is some to run.
        host.waitFor("the download work") { EnqueuedWork.runEnqueued(DownloadService::class.java).isNotEmpty() }

        val view = host.awaitStarted(Intent.ACTION_VIEW)
        assertEquals("text/plain", view.type)
        val saved = File(downloads, "barbecue-rota.txt")
        assertEquals("Noon: grill team A\n2pm: grill team B\n", saved.readText())
        // The content URI in the view intent must give the same bytes as the saved file.
        assertEquals(saved.readText(), app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes().decodeToString() })
        host.waitFor("the download notification") { notifications.allNotifications.isNotEmpty() }
        val done = notifications.allNotifications.single()
        assertEquals("barbecue-rota.txt", done.extras.getString(Notification.EXTRA_TITLE))
        // The notification uses the platform's download-done icon.
        assertEquals(android.R.drawable.stat_sys_download_done, done.smallIcon.resId)

        // The receiver stays strongly reachable up to this point, so a garbage collection cannot
        // clear the service's reference before the result arrives.
        java.lang.ref.Reference.reachabilityFence(receiver)
    }
}
