/*
 * Builds posts in the composer and checks what the server receives once the upload service's
 * queued work is run. Each check covers the text with its mention markup and every attached photo
 * or file together with its bytes. Camera photos and picked files are supplied by feeding results
 * back to the composer through Robolectric's shadow. Shared files come from MediaStoreStandIn
 * entries sent in a SEND_MULTIPLE intent. Other tests cover a blank post, an oversize shared
 * video, a removed photo, a refused camera permission and leaving with a draft.
 */
package com.prirera.interact.media

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Post
import stubs.server.TenantState
import java.io.File

/** A new post from the composer, with mentions and attachments, sent through the upload service. */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class ComposerTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Storage permissions, granted only in the first test, together with the camera permission.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun device() {
        ProcessDirs.link()
        MediaStoreStandIn.install()
        installCamera()
    }

    /**
     * Runs the queued upload work, then waits for the first server post whose text starts with
     * start and returns it. Each test's post opens with different words, so a prefix is enough to
     * find it.
     */
    private fun sentPost(start: String): Post {
        EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java)
        host.waitFor("the post on the server") { host.server.timelinePosts().any { it.actionText.startsWith(start) } }
        return host.server.timelinePosts().first { it.actionText.startsWith(start) }
    }

    /**
     * Reads the uploaded file with the given title as text. It throws if no file has that title or
     * the server holds no bytes for it.
     */
    private fun fileText(post: Post, title: String) = String(host.server.timelineFile(post.files.first { it.title == title }.fileGuid)!!.bytes)

    @Test
    fun aNewPostWithAMentionAPhotoAndAPickedFile() {
        host.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *storage)
        val composer = host.openComposer()
        assertTrue(host.screenText().contains(app.getString(R.string.add_post)))

        host.typeKeys(R.id.post_timeline_text, "Lunch with @chl")
        host.waitFor("mention results") { host.screenText().contains("Chloé Martin") }
        // Picking the result shows the plain name in the field, while the server text carries
        // @[Chloé Martin](Person:3) instead.
        host.clickRow(R.id.mentions_results_recycler_view, "Chloé Martin")
        host.typeKeys(R.id.post_timeline_text, " on Friday")
        assertTrue(host.screenText().contains("Lunch with Chloé Martin on Friday"))

        host.click(R.id.post_camera_button)
        // The capture intent is not run. The test writes the photo to its EXTRA_OUTPUT uri and
        // returns RESULT_OK, as a camera app would.
        val capture = shadowOf(composer).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val photo = TenantState.png("#D04040", 32)
        app.contentResolver.openOutputStream(capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo) }
        shadowOf(composer).receiveResult(capture.intent, Activity.RESULT_OK, null)

        host.click(R.id.post_attachment_button)
        val picker = shadowOf(composer).nextStartedActivityForResult
        // The picker is a chooser wrapping GET_CONTENT in EXTRA_INTENT, so the action is read from
        // the inner intent.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val rota = File(app.filesDir, "rota.pdf").apply { writeText("%PDF-1.4 rota") }
        shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(rota)))
        // The photo goes to the media list and the PDF to the document list.
        assertEquals(1, host.rows(R.id.image_video_upload_recycler_view).size)
        assertTrue(host.rowTexts(R.id.document_upload_recycler_view).single().contains("rota.pdf"))

        host.click(R.id.post_button)
        assertTrue(composer.isFinishing)
        val post = sentPost("Lunch")
        assertEquals("Lunch with @[Chloé Martin](Person:3) on Friday", post.actionText)
        assertEquals(2, post.files.size)
        assertEquals("%PDF-1.4 rota", fileText(post, "rota.pdf"))
        // The camera photo is stored under a .jpg title, yet its bytes must equal the PNG written
        // earlier.
        assertTrue(host.server.timelineFile(post.files.first { it.title.endsWith(".jpg") }.fileGuid)!!.bytes.contentEquals(photo))
    }

    @Test
    fun textAloneIsPostedWithoutFiles() {
        host.signIn()
        host.openComposer()
        assertFalse(host.view<android.view.View>(R.id.post_button).isEnabled)
        // Spaces alone keep Post disabled. Once text follows, the leading spaces stay part of the
        // post, which is why the prefix is "   Quiet".
        host.typeKeys(R.id.post_timeline_text, "   ")
        assertFalse(host.view<android.view.View>(R.id.post_button).isEnabled)
        host.typeKeys(R.id.post_timeline_text, "Quiet day at the quay")
        host.click(R.id.post_button)
        val post = sentPost("   Quiet")
        assertTrue(post.files.isEmpty())
    }

    @Test
    fun spreadsheetsSharedFromAnotherAppAreAttached() {
        host.signIn()
        val sheets = arrayListOf(MediaStoreStandIn.add("rota.xls", "sheet one".toByteArray(), "Download"),
            MediaStoreStandIn.add("costs.xls", "sheet two".toByteArray(), "Download"))
        // Shares two spreadsheets as EXTRA_STREAM uris, and the document rows keep the order in
        // which they were shared.
        host.openComposer(Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/vnd.ms-excel")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<android.os.Parcelable>(sheets)))
        val rows = host.rowTexts(R.id.document_upload_recycler_view)
        assertTrue(rows[0].contains("rota.xls") && rows[1].contains("costs.xls"))
        host.typeKeys(R.id.post_timeline_text, "Shared rotas")
        host.click(R.id.post_button)
        val post = sentPost("Shared rotas")
        assertEquals("sheet one", fileText(post, "rota.xls"))
        assertEquals("sheet two", fileText(post, "costs.xls"))
    }

    @Test
    fun aSharedVideoOverTheLimitIsRefusedAndARemovedPhotoIsNotSent() {
        host.signIn()
        // The 16-byte video reports a size of 200 × 1024 × 1024 bytes, which the composer refuses
        // with a dialog while keeping the PNG.
        val shared = arrayListOf<android.os.Parcelable>(MediaStoreStandIn.add("long.mp4", ByteArray(16), size = 200L * 1024 * 1024),
            MediaStoreStandIn.add("quay.png", TenantState.png("#3A7CA5", 16)))
        host.openComposer(Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared))
        assertEquals(app.getString(R.string.dialog_timeline_post_one_or_more_upload_beyond_limit), dialogMessage())
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        val media = host.rows(R.id.image_video_upload_recycler_view)
        assertEquals(1, media.size)
        // Deleting the only media row empties the adapter, so the post goes out with no files.
        media[0].findViewById<android.view.View>(R.id.uploadMediaDeleteButton)!!.performClick()
        assertEquals(0, host.view<RecyclerView>(R.id.image_video_upload_recycler_view).adapter!!.itemCount)
        host.typeKeys(R.id.post_timeline_text, "No photo after all")
        host.click(R.id.post_button)
        assertTrue(sentPost("No photo").files.isEmpty())
    }

    @Test
    fun refusedPermissionsAndLeavingWithTextAreExplained() {
        host.signIn()
        val composer = host.openComposer()
        host.click(R.id.post_camera_button)
        val request = shadowOf(composer).lastRequestedPermission
        // The camera button asks for permissions with request code 100. The test answers by
        // calling onRequestPermissionsResult with every permission denied.
        assertEquals(100, request.requestCode)
        composer.onRequestPermissionsResult(100, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        host.idle()
        assertEquals(app.getString(R.string.dialog_add_timeline_post_on_reject_camera_permissions), dialogMessage())
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        // After the explanation dialog, no image capture has been started. The safe calls cover
        // the case where nothing was started at all.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(composer).nextStartedActivityForResult?.intent?.action)

        host.typeKeys(R.id.post_timeline_text, "Draft")
        composer.onBackPressed()
        host.idle()
        // Back with typed text asks before discarding the draft, and confirming finishes the
        // composer.
        assertEquals(app.getString(R.string.dialog_add_timeline_post_on_back), dialogMessage())
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(composer.isFinishing)
        // Nothing was queued for upload, so the discarded draft never reaches the server.
        assertTrue(EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java).isEmpty())
    }
}
