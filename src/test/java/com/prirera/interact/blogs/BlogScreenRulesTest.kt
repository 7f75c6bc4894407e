/*
 * Opens a post and its More drawer, goes to the user's own blog listing and on to post 402, and
 * likes it. It then backs out twice. The first post activity must be on top again, with no
 * progress bar and with its drawer closing.
 */
package com.prirera.interact.blogs

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.PersonProfileAllBlogsListingActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.fakes.RoboMenuItem

@RunWith(AppTestRunner::class)
class BlogScreenRulesTest {
    private val host = AppHost()

    /**
     * From a post, the More menu's "My blog" leads to another post; liking that one must leave the
     * first post settled (no spinner), and the menu choice closes the first post's drawer.
     */
    @Test
    fun aLikeOnAnotherPostLeavesThisOneSettledAndAMenuChoiceClosesItsDrawer() {
        val first = host.openPost("Our plan for the next five years")
        val drawer = host.view<DrawerLayout>(R.id.drawer_layout)
        first.onOptionsItemSelected(RoboMenuItem(R.id.menu_action_more))
        // Drawing a frame moves the drawer's slide on; without drawFrame, isDrawerOpen would not
        // change between polls.
        host.waitFor("the More menu") { host.drawFrame(); drawer.isDrawerOpen(GravityCompat.END) }
        host.click(R.id.btn_my_blog)
        host.await<PersonProfileAllBlogsListingActivity>()
        host.waitFor("my posts") { host.view<View>(R.id.personal_blogs_layout).row("A week on the quay") != null }
        // row() climbs from the matching text to the RecyclerView's child, so the click lands on
        // the whole row.
        host.view<View>(R.id.personal_blogs_layout).row("A week on the quay")!!.performClick()
        host.awaitPost()
        host.view<View>(R.id.like_and_comment_buttons_view).find<View>(R.id.button_like).performClick()
        // Only post 402 is liked, not the first post opened.
        host.waitFor("the like") { 1 in host.server.blogPost(402)!!.likes }

        host.current.onBackPressed()
        host.await<PersonProfileAllBlogsListingActivity>().onBackPressed()
        // Settling lets both back presses finish before the first post is expected as the current
        // activity.
        host.settle()
        assertSame(first, host.current)
        assertEquals(View.GONE, host.view<View>(R.id.progressBar).visibility)
        // Closing also slides, so frames are drawn while polling.
        host.waitFor("the drawer closed") { host.drawFrame(); !drawer.isDrawerOpen(GravityCompat.END) }
    }
}
