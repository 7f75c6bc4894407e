/*
 * Taps links inside a tenant page's WebView and checks which screen or intent each link leads to.
 * Blog, section and person links open the app's own activities with ids in their extras. Mail and
 * phone links go to other apps, and an admin page shows a notice instead. A search link returns to
 * MainActivity on its search tab. Between links, backTo returns to the page so that each tap
 * starts from it.
 */
package com.prirera.interact.navigation

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BlogPostExpandedActivity
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.activities.WebViewActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Links in a tenant page open the app's own screens (UrlHelper and the navigation section types). */
@RunWith(AppTestRunner::class)
class LinksTest {
    private val host = AppHost()
    private val steps = NavigationSteps(host)

    /**
     * tap returns whether the app handled the link. The url is the assertion message, so a failure
     * names the link.
     */
    private inline fun <reified T : Activity> opens(player: WebViewPlayer, url: String): T {
        assertTrue(url, player.tap(url))
        return host.await<T>()
    }

    /**
     * The test finishes whatever screen is on top and waits until the page is current again before
     * the next tap.
     */
    private fun backTo(screen: Activity) {
        host.current.finish()
        host.waitFor("back") { host.current === screen }
    }

    /**
     * This returns null if the app started nothing since the last call.
     */
    private fun nextIntent(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun linksInAPageOpenTheirScreens() {
        host.signIn()
        val page = steps.openPage("Policies", "Code of conduct")
        val player = WebViewPlayer(host, host.view<WebView>(R.id.contentWebView))
        player.load()
        val tenant = "https://${host.server.host}"

        val post = opens<BlogPostExpandedActivity>(player, "$tenant/blog/1/post/401")
        assertTrue(post.intent.getStringExtra("BlogPost")!!.contains("Why we write plainly"))
        backTo(page)
        val area = opens<ContentAreaActivity>(player, "$tenant/Interact/Pages/Section/Default.aspx?Section=12")
        assertEquals(12, area.intent.getIntExtra("SectionId", -1))
        backTo(page)
        val person = opens<PersonProfileActivity>(player, "$tenant/person/2")
        assertEquals(2, person.intent.getIntExtra("person_id", -1))
        backTo(page)

        assertTrue(player.tap("mailto:ben.okafor@harbourlights.example"))
        // The mail link starts a chooser, so the SENDTO intent is found inside its EXTRA_INTENT.
        nextIntent().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:ben.okafor@harbourlights.example", it.dataString)
        }
        // The phone link starts the dial intent directly, with no chooser.
        assertTrue(player.tap("tel:+441179460000"))
        nextIntent().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:+441179460000", it.dataString) }
        assertTrue(player.tap("$tenant/Interact/Pages/Admin/Default.aspx"))
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("This content cannot be shown in the app.", notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The notice is dismissed so it is not left over for later dialog checks.
        notice.dismiss()

        val main = opens<MainActivity>(player, "$tenant/search?q=crane")
        // Index 4 is the fifth tab, Search.
        host.waitFor("search tab") { main.findViewById<ViewPager>(R.id.viewpager)!!.currentItem == 4 }
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)!!
        host.waitFor("query in the search bar") {
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.any { it is SearchView && it.query.toString() == "crane" }
        }
        // The search link brings MainActivity back and closes the page rather than stacking a new
        // screen on it.
        assertTrue(host.current === main && page.isDestroyed)
    }
}
