/*
 * Records video through CameraRecordActivity using Robolectric's camera and media recorder
 * shadows. The tests check three outcomes: a clip attached to a new post and uploaded byte for
 * byte, the switch button on a one-camera device, and the file-size limit stopping the recording.
 * The recorder writes nothing itself, so record() writes the clip into the activity's path extra
 * and registers rotation metadata for its uri extra. Upload work is held by the EnqueuedWork
 * shadow until runEnqueued runs it.
 */
package com.prirera.interact.media

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.CameraRecordActivity
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * A video recorded with Camera1 and the media recorder. The camera, the recorder and the file it
 * writes are Robolectric's shadows and the test's part; the recording's metadata is what a recorder
 * writes.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class CameraRecordTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 2048 bytes of fixed content that the uploaded file must match exactly.
     */
    private val clip = ByteArray(2048) { (it % 251).toByte() }

    @Before
    fun device() {
        ProcessDirs.link()
        installCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Starts recording on [camera] and writes the clip into its file, as the recorder does. */
    private fun record(camera: CameraRecordActivity) {
        // The metadata retriever shadow returns only metadata added for a data source, so rotation
        // 90 is registered for the recording's uri first.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(camera.intent.getStringExtra("uri"))),
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        val button = camera.findViewById<View>(R.id.recordStopButton)!!
        button.performClick()
        // The button is disabled right after recording starts, and the wait below expects it to be
        // enabled again once the file has content.
        assertFalse(button.isEnabled)
        File(camera.intent.getStringExtra("path")!!).writeBytes(clip)
        host.waitFor("the recorder's first write") { button.isEnabled }
    }

    @Test
    fun aRecordedVideoIsAttachedToTheNewPost() {
        host.signIn()
        val composer = host.openComposer()
        host.click(R.id.post_video_button)
        val camera = host.await<CameraRecordActivity>()
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        assertEquals("100 MB", camera.findViewById<TextView>(R.id.maxFileSizeTextView)!!.text.toString())

        record(camera)
        // A second tap stops the recording, which brings up the redo button.
        camera.findViewById<View>(R.id.recordStopButton)!!.performClick()
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.redoButton)!!.visibility)
        camera.findViewById<View>(R.id.useButton)!!.performClick()
        assertTrue(camera.isFinishing)
        // deliverResult passes the finished camera screen's result on to the composer.
        deliverResult(composer, camera)

        val media = host.rows(R.id.image_video_upload_recycler_view).single()
        assertEquals(View.VISIBLE, media.findViewById<View>(R.id.uploadMediaPlaceholder)!!.visibility)
        host.typeKeys(R.id.post_timeline_text, "Crane test lift")
        host.click(R.id.post_button)
        // The upload runs only at this call, so the post reaches the server after it.
        EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java)
        host.waitFor("the post") { host.server.timelinePosts().any { it.actionText == "Crane test lift" } }
        val file = host.server.timelinePosts().first { it.actionText == "Crane test lift" }.files.single()
        assertEquals(".mp4", file.extension)
        assertTrue(host.server.timelineFile(file.fileGuid)!!.bytes.contentEquals(clip))
    }

    private fun openCamera(output: File): CameraRecordActivity {
        val intent = Intent(app, CameraRecordActivity::class.java).putExtra("path", output.path)
            .putExtra("uri", app.toFileProviderUri(output).toString())
        // Starts the camera screen directly with the two extras record() reads, a file path and
        // its FileProvider uri, with no sign-in or composer involved.
        return Robolectric.buildActivity(CameraRecordActivity::class.java, intent).setup().get()
    }

    @Test
    fun onADeviceWithOneCameraSwitchingKeepsThatCameraAndRecords() {
        val camera = openCamera(File(app.cacheDir, "clip.mp4"))
        // With only one camera installed, switching has no other camera to open, so the last
        // opened id stays 0.
        camera.findViewById<View>(R.id.switchCameraButton)!!.performClick()
        host.idle()
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        record(camera)
    }

    @Test
    fun theSizeLimitStopsTheRecordingAndBackThenOffersARetake() {
        val output = File(app.cacheDir, "clip.mp4")
        val camera = openCamera(output)
        record(camera)
        assertTrue(camera.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // mediaRecorder is private, so reflection reads it to reach the shadow's info listener.
        val recorder = CameraRecordActivity::class.java.getDeclaredField("mediaRecorder").apply { isAccessible = true }.get(camera) as MediaRecorder
        // Fires the max-file-size event in place of the recorder.
        shadowOf(recorder).infoListener.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0)
        host.idle()
        val progress = camera.findViewById<ProgressBar>(R.id.sizeProgress)!!
        // At the limit the progress bar is full and the size reads 100, matching the 100 MB limit
        // shown on the screen.
        assertEquals(progress.max, progress.progress)
        assertEquals("100", camera.findViewById<TextView>(R.id.currentSize)!!.text.toString())
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.useButton)!!.visibility)
        // Keep-screen-on was set while recording and is cleared once the limit stops it.
        assertEquals(0, camera.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        camera.onBackPressed()
        host.idle()
        assertEquals(app.getString(R.string.dialog_add_timeline_video_on_back), dialogMessage())
        host.answerDialog(DialogInterface.BUTTON_POSITIVE)
        // Confirming the retake deletes the recorded file and keeps the screen open for another
        // take.
        assertFalse(output.exists())
        assertFalse(camera.isFinishing)
    }
}
