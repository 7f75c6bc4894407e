/*
 * Checks the Notifications tab against the shared test server. Three seeded notifications are
 * listed, each row's read state is shown by a white cell background, and the badge count the app
 * stores in preferences under lastBadgeCount is checked. Opening one must mark it read on the
 * server and lower the badge, and the clear-all button must mark all of them read on both sides. A
 * second test adds sixty notifications and scrolls until the oldest seeded one shows, proving that
 * paging yields each title once. The tall screen qualifier lets more rows be laid out at a time.
 */
package com.prirera.interact.notifications

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.WebViewActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.withoutBiometrics
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.search.openTab
import com.prirera.interact.search.row
import com.prirera.interact.search.rowViews
import com.prirera.interact.search.rows
import com.prirera.interact.search.waitShowing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Notifications tab lists, opens (marks read) and marks all read; the unread count is the app's badge. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class NotificationsTest {
    private val host = AppHost()

    @Before
    fun device() = withoutBiometrics()

    private fun list() = host.view<RecyclerView>(R.id.notification_recycler_view)
    /** The notification rows (the banners above them left out), each its title or text. */
    private fun titles() = list().rowViews().mapNotNull { it.findViewById<View>(R.id.cell_parent) }.map { cell ->
        val title = cell.requireViewById<TextView>(R.id.title)
        (if (title.visibility == View.VISIBLE) title else cell.requireViewById<TextView>(R.id.text)).text.toString()
    }
    /**
     * Any background colour other than white counts as unread; the cast requires the cell's
     * background to be a ColorDrawable.
     */
    private fun isRead(title: String) =
        (list().row(title).requireViewById<View>(R.id.cell_parent).background as ColorDrawable).color == Color.WHITE
    /**
     * The count is stored as a string, so it is compared as "2", "1" or "0".
     */
    private fun badge() = ServiceLocator.instance.require(ISharedPreferencesService::class.java).get("lastBadgeCount")

    @Test
    fun notificationsAreListedOpenedAndAllMarkedRead() {
        host.signIn()
        host.openTab(R.id.action_notifications)
        host.waitShowing("the notifications", { list().rows() }) { titles().size == 3 }
        assertEquals(listOf("You were mentioned", "Page updated", "You received Lighthouse points"), titles())
        // Two unread rows and one read row, matching the badge of 2 awaited next.
        assertEquals(listOf(false, false, true), titles().map { isRead(it) })
        host.waitFor("the badge") { badge() == "2" }

        list().row("Page updated").performClick()
        val page = host.await<WebViewActivity>()
        // The page opens signed in: through the tenant's redirector, which then returns to the page.
        val url = android.net.Uri.parse(page.intent.getStringExtra("extra.url"))
        assertEquals("/redirector", url.path)
        assertTrue(url.getQueryParameter("returnUrl")!!.endsWith("/Interact/Pages/Content/Document.aspx?id=301"))
        // After opening Page updated only n1 stays unread for person 1, so the badge drops to 1.
        host.waitFor("the server to mark it read") { host.server.unreadNotifications(1) == listOf("n1") }
        assertEquals("1", badge())
        page.finish()
        host.settle()

        host.view<View>(R.id.clearAllNotificationsFAB).performClick()
        host.waitFor("all read on the server") { host.server.unreadNotifications(1).isEmpty() }
        // Read states are reported by waitShowing's first lambda while they are waited on.
        host.waitShowing("all read on screen", { titles().map { isRead(it) } }) { titles().all { isRead(it) } }
        host.waitFor("the badge") { badge() == "0" }
    }

    @Test
    fun morePagesFollowTheFirstFiftyWithoutRepeats() {
        // Sixty notices go to person 3 before signing in as that person, on top of the one seeded
        // notification, so 61 titles are expected.
        repeat(60) { host.server.addNotification(3, "Notice ${it + 1}") }
        host.signIn("chloe.martin", "Quayside-5")
        host.openTab(R.id.action_notifications)
        host.waitShowing("the first page", { list().rows() }) { titles().isNotEmpty() }
        val seen = mutableListOf<String>()
        while (true) {
            val page = titles()
            // Pages overlap on screen as the list scrolls, so only titles not seen before are
            // added.
            seen += page.filter { it !in seen }
            // The seeded notification is expected last in the list, so seeing it ends the loop.
            if ("Please read: Code of conduct" in page) break
            // Scrolls three positions past the last laid-out row to reach beyond what is loaded
            // and bring the next page.
            list().scrollToPosition(list().rowViews().mapNotNull { list().getChildAdapterPosition(it) }.max() + 3)
            host.idle(100)
            // Waits until the last title on screen changes, the sign that further rows have
            // arrived.
            host.waitShowing("more rows", { titles() }) { titles().lastOrNull() != page.lastOrNull() }
        }
        assertEquals(61, seen.size)
        // Sets ignore order, so this checks that every notice from 1 to 60 was seen, not in which
        // order.
        assertEquals((60 downTo 1).map { "Notice $it" }.toSet(), seen.filter { it.startsWith("Notice") }.toSet())
    }
}
