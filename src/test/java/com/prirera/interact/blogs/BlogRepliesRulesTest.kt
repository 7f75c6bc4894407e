/*
 * Posts a reply to the second comment, then opens both comments' reply lists together. Each list
 * must show only its own replies, and the second list must carry a single item decoration.
 */
package com.prirera.interact.blogs

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BlogRepliesRulesTest {
    private val host = AppHost()

    /** Two comments' replies opened together each show their own, and reopening adds no second line. */
    @Test
    fun repliesOpenedTogetherShowUnderTheirOwnComments() {
        host.openPost("Why we write plainly")
        host.commentRow("Let's make this part of induction.").find<View>(R.id.button_comment_reply).performClick()
        host.await<ComposerPostTextActivity>()
        host.typeOn(R.id.post_timeline_text, "Count me in for the workshop.")
        host.click(R.id.post_button)
        host.awaitPost()
        // The new reply must be shown before the two rows are looked up, because those rows are
        // then reused for all later checks.
        host.waitFor("the reply") { host.comments().row("Count me in for the workshop.") != null }

        val ben = host.commentRow("Agreed: the new rota e-mails are much clearer.")
        val david = host.commentRow("Let's make this part of induction.")
        ben.find<View>(R.id.replies_count).performClick()
        david.find<View>(R.id.replies_count).performClick()
        // Reads only the nested replies list inside one row, so the two lists can be told apart.
        fun replies(row: View) = host.screenText(row.find<View>(R.id.comment_replies_recycler_view))
        host.waitFor("both reply lists") { "Thank you, Ben!" in replies(ben) && "Count me in for the workshop." in replies(david) }
        assertTrue(replies(david), "Thank you, Ben!" !in replies(david))
        // A count of 1 means this list was decorated once, after both the reply post and this
        // opening.
        assertEquals(1, david.find<RecyclerView>(R.id.comment_replies_recycler_view).itemDecorationCount)
    }
}
