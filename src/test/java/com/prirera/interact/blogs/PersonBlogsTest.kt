/*
 * Covers two routes into a person's blog listing. The More menu's My blog button must list only
 * the signed-in user's posts. A person link with id 99 must end in the empty state, with the
 * spinner gone.
 */
package com.prirera.interact.blogs

import android.view.View
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.PersonProfileAllBlogsListingActivity
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.fakes.RoboMenuItem

@RunWith(AppTestRunner::class)
class PersonBlogsTest {
    private val host = AppHost()

    @Test
    fun myBlogFromTheMoreMenuListsMyPosts() {
        val main = host.signIn()
        main.onOptionsItemSelected(RoboMenuItem(R.id.menu_action_more))
        // Waits for the menu's name field to be filled before My blog is clicked.
        host.waitFor("my name in the More menu") { host.view<View>(R.id.menu_more).find<TextView>(R.id.personName).text.isNotEmpty() }
        host.click(R.id.btn_my_blog)
        host.await<PersonProfileAllBlogsListingActivity>()
        host.waitFor("my posts") { "A week on the quay" in host.screenText() }
        val screen = host.screenText()
        assertTrue(screen, "Ann Hughes's blog" in screen && "Why we write plainly" in screen)
        // A post by another author must not be in the listing.
        assertTrue(screen, "Our plan for the next five years" !in screen)
        assertEquals(View.GONE, host.view<View>(R.id.spinnerLayout).visibility)
    }

    @Test
    fun theBlogsOfAnUnknownPersonEndInTheEmptyState() {
        val main = host.signIn()
        // Opens the person page's blog section through link handling, as a tapped link would.
        EventHandler.openUrl("/person/99?section=blog", main)
        host.await<PersonProfileAllBlogsListingActivity>()
        host.waitFor("the empty state") { host.view<View>(R.id.no_results).isShown }
        // The spinner must be gone once the empty state shows.
        assertEquals(View.GONE, host.view<View>(R.id.spinnerLayout).visibility)
    }
}
