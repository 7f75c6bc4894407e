/*
 * Opens timeline post attachments and checks how each kind is shown or saved. Images and videos
 * open in ViewMediaActivity, and documents are handed to another app's viewer. Downloads through
 * DownloadService only run when a test calls EnqueuedWork.runEnqueued, so each test runs them
 * after the step that enqueues them. The tests also check what that step leaves queued. The video
 * test first posts a video through the share intent and the upload service. The app then streams
 * it from the server's asset url, and the test checks that saving it comes from the player rather
 * than from a new download.
 */
package com.prirera.interact.media

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.activities.ViewMediaActivity
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.models.Timeline
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.services.DownloadService
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Attachments opened from a post: images and videos in ViewMediaActivity, documents through DownloadService. */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class ViewMediaTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        ProcessDirs.link()
        MediaStoreStandIn.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // `downloaded("")` is the Downloads directory itself. It is created here so the app has
        // somewhere to save files and the checks below can poll it.
        downloaded("").mkdirs()
    }

    /**
     * This loads the timeline the way the app does and waits for the load to finish. The `!!`
     * chain and `first` fail the test if the page or the id is missing.
     */
    private fun timelineItem(id: String): TimelineItem {
        val timeline = Timeline().get("60", "20")
        host.waitFor("the timeline") { timeline.isCompleted }
        return timeline.result!!.result!!.items!!.first { it.id == id }
    }

    /** Opens the post [id] as the timeline opens it: its item, as the server lists it, in POST_ITEM. */
    private fun openPost(id: String): TimelinePostExpandedActivity {
        // The post is passed as a JSON string in POST_ITEM, in the same shape the server lists it.
        val item = AssetsHelper.toJson(timelineItem(id))
        host.current.startActivity(Intent(host.current, TimelinePostExpandedActivity::class.java).putExtra("POST_ITEM", item))
        return host.await<TimelinePostExpandedActivity>().also { host.settle() }
    }

    private fun downloaded(name: String) = File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_DOWNLOADS}/$name")

    @Test
    fun anImageOpensInTheViewerAndIsSavedToDownloads() {
        host.signIn()
        openPost("1001")
        host.click(R.id.supportedMediaImageButton)
        val viewer = host.await<ViewMediaActivity>()
        // The viewer must have started first: runEnqueued only runs work queued so far, so a
        // download queued later would stay pending.
        EnqueuedWork.runEnqueued(DownloadService::class.java)
        val image = host.view<ImageView>(R.id.imageView)
        host.waitFor("the image") { image.drawable is BitmapDrawable }
        assertEquals(480, (image.drawable as BitmapDrawable).bitmap.width)
        assertEquals(View.GONE, host.view<View>(R.id.imageLoadingProgress).visibility)

        // Saving writes a copy named after the attachment into Downloads, and its bytes must equal
        // the file the server stores.
        shadowOf(viewer).clickMenuItem(R.id.action_download)
        host.waitFor("the copy in Downloads") { downloaded("cardiff-crane.png").exists() }
        val served = host.server.timelinePosts().first { it.id == 1001 }.files.single()
        assertTrue(downloaded("cardiff-crane.png").readBytes().contentEquals(host.server.timelineFile(served.fileGuid)!!.bytes))
    }

    @Test
    fun aDocumentIsDownloadedAndHandedToAViewer() {
        host.signIn()
        openPost("1004")
        host.click(R.id.mainDocumentLayout)
        // Tapping the document queues a download. Only once it has run does the app start an
        // ACTION_VIEW activity, which awaitStarted polls for.
        EnqueuedWork.runEnqueued(DownloadService::class.java)
        val view = host.awaitStarted(Intent.ACTION_VIEW)
        assertEquals("text/plain", view.type)
        // The content is read back through the uri handed to the viewer, not from a file path.
        assertEquals("Noon: grill team A\n2pm: grill team B\n", app.contentResolver.openInputStream(view.data!!)!!.use { String(it.readBytes()) })
    }

    @Test
    fun aVideoStreamsIntoThePlayerAndIsSavedFromItsCache() {
        host.signIn()
        val tour = MediaStoreStandIn.add("tour.mp4", adts(40))
        // A share intent with EXTRA_STREAM opens the composer with the video already attached.
        host.openComposer(Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, tour))
        host.typeKeys(R.id.post_timeline_text, "Site tour")
        host.click(R.id.post_button)
        EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java)
        host.waitFor("the post") { host.server.timelinePosts().any { it.actionText == "Site tour" } }
        val post = host.server.timelinePosts().first { it.actionText == "Site tour" }

        openPost(post.id.toString())
        assertTrue(host.screenText().contains("tour.mp4"))
        host.click(R.id.mainDocumentLayout)
        val viewer = host.await<ViewMediaActivity>()
        host.settle()
        val player = host.view<PlayerView>(R.id.playerView).player!!
        // The player streams from the server's asset url for the file's guid, not from a local
        // copy.
        assertEquals("https://${host.server.host}/api/asset/timeline/${post.files.single().fileGuid}",
            player.currentMediaItem!!.playbackProperties!!.uri.toString())
        // The test waits until the player has finished loading, so that the whole stream is in its
        // cache before saving.
        host.waitFor("the stream loaded") { player.playbackState == Player.STATE_READY && !player.isLoading }
        assertEquals(View.GONE, host.view<View>(R.id.loadingProgress).visibility)

        shadowOf(viewer).clickMenuItem(R.id.action_download)
        // 40 frames of 64 bytes make 2560, so the copy is complete once it reaches that length.
        host.waitFor("the copy in Downloads") { downloaded("tour.mp4").length() == 2560L }
        assertTrue(downloaded("tour.mp4").readBytes().contentEquals(adts(40)))
        // Saving a video copies it from the player's cache, so no DownloadService work should be
        // queued.
        assertTrue(EnqueuedWork.runEnqueued(DownloadService::class.java).isEmpty())
    }

    @Test
    fun aFileTheServerNoLongerHasOffersToTryAgain() {
        val main = host.signIn()
        val file = timelineItem("1001").files!!.single()
        // The file's guid is swapped for a different one, so the download fails and the viewer
        // ends in the try-again state checked below.
        val gone = file.toJson().replace(file.fileGuid, "0f0f0f0f-0000-4000-8000-000000000000")
        // The viewer is started directly with its extras: a list of file JSON strings and the
        // index of the file to show.
        main.startActivity(Intent(main, ViewMediaActivity::class.java).putStringArrayListExtra("TimelineFiles", arrayListOf(gone)).putExtra("Position", 0))
        host.await<ViewMediaActivity>()
        host.settle()
        // The spinner stays visible until the queued download has run.
        assertEquals(View.VISIBLE, host.view<View>(R.id.imageLoadingProgress).visibility)
        EnqueuedWork.runEnqueued(DownloadService::class.java)
        host.waitFor("try again") { host.view<View>(R.id.imageTryAgain).visibility == View.VISIBLE }
        assertEquals(View.GONE, host.view<View>(R.id.imageLoadingProgress).visibility)
        host.click(R.id.imageTryAgain)
        // Try again queues exactly one new download.
        assertEquals(1, EnqueuedWork.runEnqueued(DownloadService::class.java).size)
    }

    /** ADTS audio frames: a stream the player's extractors recognise, though no codec here decodes it. */
    private fun adts(frames: Int): ByteArray {
        // Each frame is 64 bytes: seven written header bytes followed by 57 zero bytes.
        val length = 7 + 57
        return ByteArray(frames * length).also { b ->
            for (f in 0 until frames) {
                val o = f * length
                // The frame's length is spread over bits of bytes 3 to 5. It is the same for every
                // frame, so the frames sit back to back.
                b[o] = 0xFF.toByte(); b[o + 1] = 0xF1.toByte(); b[o + 2] = 0x50; b[o + 3] = (0x80 or ((length shr 11) and 3)).toByte()
                b[o + 4] = ((length shr 3) and 0xFF).toByte(); b[o + 5] = (((length and 7) shl 5) or 0x1F).toByte(); b[o + 6] = 0xFC.toByte()
            }
        }
    }
}
