/*
 * Tests the post detail screen, the comment composer and the who-liked list against the fake
 * server. openPost signs in through openTimelineTab with the given credentials, taps the row
 * showing the text, and returns the list of TimelinePostExpandedActivity. Comments are server
 * posts with a parent id, so they are read back through timelineCommentIds and timelinePost and
 * deleted like posts. The tests also cover a post removed on the server after the list loaded, the
 * detail opened without a post, and commenting on a post that no longer exists.
 */
package com.prirera.interact.timeline

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.TimelinePeopleWhoLikeActivity
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.models.TimelineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The post detail, commenting on a post, who liked, and their failure paths. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TimelinePostTest {
    private val host = AppHost()

    /** Taps the post showing [text] in the Timeline tab; returns the detail's list. */
    private fun openPost(text: String, username: String = "ann.hughes", password: String = "Beacon-2024"): androidx.recyclerview.widget.RecyclerView {
        // The default credentials belong to person 1, who owns the comment deleted in the first
        // test.
        val list = host.openTimelineTab(username, password)
        host.row(list, text).performClick()
        host.await<TimelinePostExpandedActivity>()
        return host.timelineList()!!
    }

    @Test
    fun thePostDetailShowsCommentsLikesOneAndDeletesOwnComment() {
        val list = openPost("The second crane at Cardiff")
        host.row(list, "We will feature this in Friday's news.")
        assertTrue(host.screenText(list).contains("Ben Okafor posted"))
        assertTrue(host.screenText(list).contains("2 comments"))
        // Liking David's comment.
        val theirs = host.row(list, "Great work, team.")
        // The comment starts with a single like.
        assertEquals("1 like", theirs.find<TextView>(R.id.likesAndComments).text.toString())
        // The options button is hidden on another person's comment.
        assertFalse(theirs.find<View>(R.id.options).isShown)
        theirs.find<View>(R.id.button_like).performClick()
        // Comment 1002's likers on the server now include person 1.
        host.waitFor("the comment's like on the server") { 1 in host.server.timelinePost(1002)!!.likes }
        // The row's count then goes up from one like to two.
        host.waitFor("the comment's new count") { host.row(list, "Great work, team.").find<TextView>(R.id.likesAndComments).text.toString() == "2 likes" }
        // Deleting one's own comment through its options, which show on it alone.
        val mine = host.row(list, "We will feature this").find<View>(R.id.options)
        assertTrue(mine.isShown)
        mine.performClick()
        host.chooseDelete()
        host.confirm("Delete this comment?")
        // Comment 1003 is the signed-in person's own comment.
        host.waitFor("the comment gone from the server") { host.server.timelinePost(1003) == null }
        host.waitFor("the comment gone from the post") { !host.screenText(list).contains("We will feature this") }
        assertTrue(host.screenText(list).contains("Great work, team."))
    }

    @Test
    fun aCommentWrittenInTheComposerReachesTheServerAndThePost() {
        val list = openPost("Reminder: the barbecue sign-up sheet")
        host.row(list, "Comment")
        // button_comment is looked up inside the detail list, after the action row has been found.
        list.findViewById<View>(R.id.button_comment)!!.performClick()
        host.await<ComposerPostTextActivity>()
        val field = host.view<EditText>(R.id.post_timeline_text)
        val send = host.view<View>(R.id.post_button)
        // Send stays disabled both when the field is empty and when it holds only whitespace.
        assertFalse("nothing typed can't be sent", send.isEnabled)
        host.type(R.id.post_timeline_text, "   ")
        assertFalse("blank text can't be sent", send.isEnabled)
        field.setText("Count me in for the grill.")
        // Idling lets the screen react to the new text before send is clicked.
        host.idle()
        send.performClick()
        // Sending returns to the post detail.
        host.await<TimelinePostExpandedActivity>()
        host.waitFor("the comment on the server") {
            // Some comment of post 1004 must carry exactly the typed text.
            host.server.timelineCommentIds(1004).any { host.server.timelinePost(it)!!.actionText == "Count me in for the grill." }
        }
        host.row(list, "Count me in for the grill.")
        // The count on the post shows the new comment.
        assertTrue(host.screenText(list).contains("1 comment"))
    }

    @Test
    fun onAnotherPersonsPostTheComposerOpensWithTheirMention() {
        // Signs in as another account, so that the post belongs to someone else.
        val list = openPost("The new app release is out", "david.reyes", "Lantern-31")
        host.row(list, "Comment")
        list.findViewById<View>(R.id.button_comment)!!.performClick()
        host.await<ComposerPostTextActivity>()
        val field = host.view<EditText>(R.id.post_timeline_text)
        // The field opens holding the post author's name followed by a space.
        assertEquals("Chloé Martin ", field.text.toString())
        // The mention alone is enough for send to be enabled.
        assertTrue("a mention can be sent", host.view<View>(R.id.post_button).isEnabled)
        field.append("works well for me.")
        host.idle()
        host.view<View>(R.id.post_button).performClick()
        host.await<TimelinePostExpandedActivity>()
        host.waitFor("the comment, with its mention, on the server") {
            // The server gets the mention in a markup form that carries person id 3, while the row
            // shows the name as plain text.
            host.server.timelineCommentIds(1005).any { host.server.timelinePost(it)!!.actionText == "@[Chloé Martin](Person:3) works well for me." }
        }
        assertTrue(host.screenText(host.row(list, "works well for me.")).contains("Chloé Martin works well for me."))
    }

    @Test
    fun whoLikedListsThePeopleWhoLikeThePost() {
        val list = openPost("The second crane at Cardiff")
        host.row(list, "Comment")
        // Tapping the likes area opens the who-liked list.
        list.findViewById<View>(R.id.likesDetailContainer)!!.performClick()
        host.await<TimelinePeopleWhoLikeActivity>()
        val people = host.screenText()
        assertTrue(people, people.contains("Liked by") && people.contains("2 likes"))
        // Both likers of the post are listed by name.
        assertTrue(people, people.contains("Ann Hughes") && people.contains("David Reyes"))
    }

    @Test
    fun aPostDeletedElsewhereStillShowsWithoutComments() {
        val id = host.server.addTimelinePost(2, "Forklift training moved to Thursday.", hoursAgo(2))
        // A comment on that post, linked to it through parentId.
        host.server.addTimelinePost(3, "Noted, thanks.", hoursAgo(1), parentId = id)
        val list = host.openTimelineTab()
        val row = host.row(list, "Forklift training")
        // The post is removed after the list has loaded but before the tap, so its row is still
        // there to tap.
        host.server.removeTimelinePost(id)
        row.performClick()
        host.await<TimelinePostExpandedActivity>()
        // The comments request fails with 404; the post shows all the same.
        val detail = host.timelineList()!!
        host.row(detail, "Forklift training moved to Thursday.")
        // The comment does not show, since its request fails.
        assertFalse(host.screenText(detail).contains("Noted, thanks."))
    }

    @Test
    fun openedWithoutAPostTheDetailClosesAtOnce() {
        host.signIn()
        // As the blog comments list opens it: no POST_ITEM.
        host.current.startActivity(Intent(host.current, TimelinePostExpandedActivity::class.java).putExtra("SCROLL_TO_DOCUMENT_ATTACHMENTS", true))
        host.settle()
        assertTrue(host.current is MainActivity)
    }

    @Test
    fun aCommentOnARemovedPostFailsInsteadOfHanging() {
        host.signIn()
        val id = host.server.addTimelinePost(2, "Gone soon.", hoursAgo(3))
        host.server.removeTimelinePost(id)
        // An item holding only the post's id, which is all this service call is given here.
        val item = TimelineItem().apply { this.id = id.toString() }
        val task = ServiceLocator.instance.require(ITimelineLikesAndCommentsService::class.java).commentOnItem(item, "Too late?")
        // Waits for the task to end rather than for a result, so a request that never finished
        // would fail this wait.
        host.waitFor("the comment request to end") { task.isCompleted }
        // The task must end faulted, since the post is gone.
        assertTrue(task.isFaulted)
    }
}
