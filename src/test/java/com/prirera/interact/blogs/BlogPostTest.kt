/*
 * Opens post 401, checks its body, counts, comments and attachment, then likes the post, two
 * comments and a reply. After each step it waits for the server's like lists to change, then
 * checks the labels.
 */
package com.prirera.interact.blogs

import android.view.View
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BlogPostTest {
    private val host = AppHost()
    private val post get() = host.server.blogPost(401)!!

    @Test
    fun aPostShowsItsCommentsAndRepliesAndEachLikeIsALike() {
        host.openPost("Why we write plainly")
        val screen = host.screenText()
        listOf("Why we write plainly", "Short words, short sentences, fewer meetings.", "Ann Hughes", "2 likes \u2022 3 comments",
            "Agreed: the new rota e-mails are much clearer.", "Let's make this part of induction.", "induction-outline.txt")
            .forEach { assertTrue(screen, it in screen) }

        // The post: Ann has not liked it yet.
        val likeButton = host.view<View>(R.id.like_and_comment_buttons_view).find<TextView>(R.id.button_like)
        likeButton.performClick()
        // Also waits for the progress bar to be gone, so the label checks below see the settled
        // screen.
        host.waitFor("the post liked") { 1 in post.likes && host.view<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals("Unlike", likeButton.text.toString())
        // The like count goes from 2 to 3, while the comment count stays at 3.
        assertTrue(host.screenText(), "3 likes \u2022 3 comments" in host.screenText())

        // Comments: Ann liked Ben's, not David's.
        host.commentRow("Agreed: the new rota e-mails are much clearer.").find<View>(R.id.button_like).performClick()
        host.commentRow("Let's make this part of induction.").find<View>(R.id.button_like).performClick()
        // Each click toggles. The first comment already had id 1 and loses it; the second gains
        // it.
        host.waitFor("the comment likes") { 1 !in post.comments[0].likes && 1 in post.comments[1].likes }
        assertEquals("0 likes", host.commentRow("Agreed: the new rota e-mails are much clearer.").find<TextView>(R.id.likes_count).text.toString())
        // One like reads "1 like", in the singular; zero reads "0 likes".
        assertEquals("1 like", host.commentRow("Let's make this part of induction.").find<TextView>(R.id.likes_count).text.toString())

        // A reply: opened from its comment's reply count, liked by Ben so far.
        host.commentRow("Agreed: the new rota e-mails are much clearer.").find<View>(R.id.replies_count).performClick()
        host.waitFor("the replies") { host.comments().row("Thank you, Ben!") != null }
        host.commentRow("Thank you, Ben!").find<View>(R.id.button_like).performClick()
        // The reply starts with id 2's like, and the click appends id 1, giving exactly [2, 1] and
        // the label "2 likes".
        host.waitFor("the reply liked") { post.comments[0].replies[0].likes == listOf(2, 1) }
        assertEquals("2 likes", host.commentRow("Thank you, Ben!").find<TextView>(R.id.likes_count).text.toString())
    }
}
