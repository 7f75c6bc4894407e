/*
 * Tests the timeline lists against the fake server's posts. Tests add posts with
 * host.server.addTimelinePost before opening a list, read rows through host.rows and host.row, and
 * check through host.server.timelinePost that likes and deletions reached the server. The tall
 * screen qualifier leaves room for more rows at once.
 */
package com.prirera.interact.timeline

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ExtendedTimelineActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Reading the timeline, liking and unliking a post, and deleting one's own post, from the lists. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TimelineListTest {
    private val host = AppHost()

    @Test
    fun theTimelineTabShowsPostsUnderDayHeadings() {
        host.server.addTimelinePost(2, "The canteen opens at eight today.", hoursAgo(0))
        // One post from now and one from 24 hours ago, so they fall under "Today" and "Yesterday";
        // a post already on the server comes under "Earlier".
        host.server.addTimelinePost(3, "Parking on level two is closed.", hoursAgo(24))
        val list = host.openTimelineTab()
        val rows = host.rows(list)
        // The broadcast banner and the add-post button head the list, then the posts by day.
        assertEquals("Add post", rows[1])
        val order = listOf("Today", "The canteen opens", "Yesterday", "Parking on level two", "Earlier", "The second crane at Cardiff")
            .map { text -> rows.indexOfFirst { it.startsWith(text) || it.contains("|$text") } }
        // Every index must be above 1, which also rules out -1, and the indexes must rise, so
        // headings and posts appear in exactly this order; the message shows the rows on failure.
        assertTrue("$rows", order.all { it > 1 } && order == order.sorted())
    }

    @Test
    fun viewAllOnTheHomeTimelineWidgetPagesOnToOlderPosts() {
        // 25 posts dated from day 28 down to day 4 of the same month, each at 09:00, so "Archive
        // note 25." is the oldest.
        repeat(25) { host.server.addTimelinePost(4, "Archive note ${it + 1}.", "2025-04-%02dT09:00:00".format(28 - it)) }
        host.signIn()
        val home = host.current.findViewById<RecyclerView>(R.id.recyclerView)!!
        // While the widget title is missing, each poll scrolls the home list 600 px down; "== Unit
        // && false" makes that branch always false, so polling goes on until the title shows.
        host.waitFor("the home timeline widget") { home.findViewById<View>(R.id.widget_timeline_title) != null || home.scrollBy(0, 600) == Unit && false }
        // The title's parent is taken as the widget, and the widget's more button is found in it.
        val widget = home.findViewById<View>(R.id.widget_timeline_title)!!.parent as View
        widget.find<View>(R.id.widget_more).performClick()
        host.await<ExtendedTimelineActivity>()
        val list = host.timelineList()!!
        host.row(list, "The second crane at Cardiff")
        val rows = host.rows(list)
        // The heading just above the crane post is "Earlier".
        assertEquals("Earlier", rows[rows.indexOfFirst { it.contains("The second crane at Cardiff") } - 1])
        // The first page holds 20 posts; the oldest comes with the second page, on scrolling down.
        host.row(list, "Archive note 25.")
    }

    @Test
    fun likingAPostAndUnlikingItReachTheServerAndTheRow() {
        val list = host.openTimelineTab()
        val text = "The new app release is out"
        val like = host.row(list, text).find<View>(R.id.button_like)
        // The count before the like.
        assertEquals("0 likes • 1 comment", host.row(list, text).find<android.widget.TextView>(R.id.likesAndComments).text.toString())
        like.performClick()
        // Post 1005's likers on the server now include person 1, the person signed in.
        host.waitFor("the like on the server") { 1 in host.server.timelinePost(1005)!!.likes }
        // An activated button is how the row shows a like.
        assertTrue(host.row(list, text).find<View>(R.id.button_like).isActivated)
        assertTrue(host.screenText(host.row(list, text)).contains("1 like • 1 comment"))
        host.row(list, text).find<View>(R.id.button_like).performClick()
        host.waitFor("the unlike on the server") { 1 !in host.server.timelinePost(1005)!!.likes }
        assertFalse(host.row(list, text).find<View>(R.id.button_like).isActivated)
    }

    @Test
    fun deletingOwnPostFromItsOptionsRemovesItHereAndOnTheServer() {
        // Author 1 is the person signed in, so this post is their own.
        val id = host.server.addTimelinePost(1, "Lost umbrella at reception.", hoursAgo(1))
        val list = host.openTimelineTab()
        // Only one's own posts have options.
        assertTrue(host.row(list, "Lost umbrella").find<View>(R.id.options).isShown)
        assertFalse(host.row(list, "The second crane").find<View>(R.id.options).isShown)
        host.row(list, "Lost umbrella").find<View>(R.id.options).performClick()
        host.chooseDelete()
        // The delete is confirmed in a dialog whose text is given here.
        host.confirm("Delete this post?")
        host.waitFor("the post gone from the server") { host.server.timelinePost(id) == null }
        // The row must leave the list as well as the server.
        host.waitFor("the row gone") { host.rows(list).none { it.contains("Lost umbrella") } }
        assertNull(host.server.timelinePost(id))
    }
}
