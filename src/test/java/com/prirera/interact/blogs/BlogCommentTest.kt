package com.prirera.interact.blogs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import com.prirera.interact.media.EnqueuedWork
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AppTestRunner::class)
@Config(shadows = [EnqueuedWork::class])
class BlogCommentTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCommentWithAFileAndAReplyToItReachTheServerAndShowUnderThePost() {
        host.openPost("A week on the quay")

        // The comment: text and a file from the file picker.
        host.click(R.id.button_comment)
        val composer = host.await<ComposerPostTextActivity>()
        host.typeOn(R.id.post_timeline_text, "Knots we practised on the quay")
        // Permission is granted before the attachment button is pressed, so the press starts the
        // chooser that the next lines inspect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        host.click(R.id.post_attachment_button)
        val picker = shadowOf(composer).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        // The picked file lives under the app's cache dir and is handed back through
        // toFileProviderUri, not as a plain path.
        val picked = File(app.cacheDir, "picked/knots.txt").apply { parentFile!!.mkdirs(); writeText("Bowline, clove hitch, reef knot\n") }
        // receiveResult delivers RESULT_OK to the composer as if the chooser had finished; idle
        // then lets the file name reach the screen.
        shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(app.toFileProviderUri(picked)))
        host.idle()
        assertTrue(host.screenText(), "knots.txt" in host.screenText())
        host.click(R.id.post_button)
        // The post is polled until runEnqueued reports at least one upload job run for the
        // attachment service.
        host.waitFor("the upload work") { EnqueuedWork.runEnqueued(UploadServiceForHandlingAttachments::class.java).isNotEmpty() }
        host.awaitPost()
        host.waitFor("the comment with its file") { host.comments().row("Knots we practised on the quay") != null && "knots.txt" in host.screenText(host.comments()) }
        // single() fails if the server holds no comment or more than one.
        val comment = host.server.blogPost(402)!!.comments.single()
        assertEquals("Knots we practised on the quay", comment.data)
        assertEquals(listOf("knots.txt"), comment.files.map { it.title })

        // A reply to it, which shows under the comment.
        host.commentRow("Knots we practised on the quay").find<View>(R.id.button_comment_reply).performClick()
        host.await<ComposerPostTextActivity>()
        host.typeOn(R.id.post_timeline_text, "The bowline comes first.")
        host.click(R.id.post_button)
        host.awaitPost()
        host.waitFor("the reply") { host.comments().row("The bowline comes first.") != null }
        // The comment must have exactly one reply, with the typed text.
        assertEquals(listOf("The bowline comes first."), comment.replies.map { it.data })
    }
}
