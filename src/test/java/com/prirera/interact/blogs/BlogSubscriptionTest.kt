/*
 * Opens a post, checks that a mention in its body became a link, and then uses the post's menu to
 * subscribe to the author's blog and unsubscribe again. After each choice it waits for the server
 * record and the matching toast.
 */
package com.prirera.interact.blogs

import android.webkit.WebView
import android.widget.PopupMenu
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BlogSubscriptionTest {
    private val host = AppHost()

    /** Opens the post's menu and picks its one entry, which must read [title]. */
    private fun choose(title: String, shown: PopupMenu?): PopupMenu {
        host.click(R.id.more_options)
        // The earlier popup stays the latest until a new one opens, so the wait needs a popup
        // other than shown.
        host.waitFor("the subscription menu") { ShadowPopupMenu.getLatestPopupMenu().let { it != null && it !== shown } }
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.getItem(0)
        // The menu must hold exactly one entry, which switches between Subscribe and Unsubscribe.
        assertEquals(1, popup.menu.size())
        assertEquals(title, item.title.toString())
        // Calls the popup's click listener directly with the entry, as a tap on it would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        return popup
    }

    @Test
    fun subscribingToAnAuthorsBlogAndUnsubscribingAgain() {
        host.openPost("Our plan for the next five years")
        // David's post mentions Ben; the mention becomes a link in the body.
        val body = shadowOf(host.view<WebView>(R.id.blog_body_web_view)).lastLoadDataWithBaseURL.data
        assertTrue(body, "href=\"/person/2\">Ben Okafor</a> has planned" in body)

        val first = choose("Subscribe", null)
        // Subscriptions of id 1 must come to include id 2, and the latest toast must read
        // "Subscribed".
        host.waitFor("the subscription") { 2 in host.server.blogSubscriptions(1) && ShadowToast.getTextOfLatestToast() == "Subscribed" }

        choose("Unsubscribe", first)
        host.waitFor("the unsubscription") { 2 !in host.server.blogSubscriptions(1) && ShadowToast.getTextOfLatestToast() == "Unsubscribed" }
    }
}
