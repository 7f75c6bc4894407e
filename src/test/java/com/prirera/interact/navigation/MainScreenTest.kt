/*
 * Checks the main screen's bottom navigation and More drawer. The test signs in and reads the five
 * tab titles. It clicks each tab and checks the selected item, the action bar title, the kind of
 * fragment shown, that it is resumed, and that the search action stays visible. It then opens the
 * More drawer, checks its text, and closes it with back.
 */
package com.prirera.interact.navigation

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.viewpager.MainPagerAdapter
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.home.HomePageFragment
import com.prirera.interact.notifications.NotificationsFragment
import com.prirera.interact.peopleDirectory.PeopleFragment
import com.prirera.interact.search.SearchTabFragment
import com.prirera.interact.timeline.timelineTab.TimelineTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The main screen's five tabs and its More drawer. */
@RunWith(AppTestRunner::class)
class MainScreenTest {
    private val host = AppHost()

    @Test
    fun theTabsSwitchAndTheProfileIconOpensTheMoreDrawer() {
        val main = host.signIn()
        val nav = host.view<BottomNavigationView>(R.id.bottom_navigation)
        val pager = host.view<ViewPager>(R.id.viewpager)
        val toolbar = host.view<Toolbar>(R.id.toolbar)
        assertEquals(listOf("Home", "Timeline", "People", "Notifications", "Search"),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        // The screen starts on Home.
        assertEquals(0, pager.currentItem)

        // Home comes last, so every click moves away from the current tab, including the final
        // click back to Home.
        val tabs = listOf(R.id.action_timeline to TimelineTabFragment::class, R.id.action_address_book to PeopleFragment::class,
            R.id.action_notifications to NotificationsFragment::class, R.id.action_search to SearchTabFragment::class,
            R.id.action_home to HomePageFragment::class)
        for ((id, content) in tabs) {
            host.click(id)
            // The adapter's page for the current index wraps the tab's content, which
            // getCurrentFragment returns.
            val page = (pager.adapter as MainPagerAdapter).getItem(pager.currentItem)
            assertEquals(id, nav.selectedItemId)
            assertEquals(nav.menu.findItem(id).title, main.supportActionBar!!.title)
            assertTrue(content.isInstance(page.getCurrentFragment()))
            assertTrue(page.isResumed)
            // Every tab keeps the search action in the app bar.
            assertTrue(toolbar.menu.findItem(R.id.menu_action_search).isVisible)
        }

        assertFalse(host.view<DrawerLayout>(R.id.drawer).isDrawerVisible(GravityCompat.END))
        val drawer = NavigationSteps(host).openMoreDrawer()
        val more = host.screenText(host.view<View>(R.id.menu_more))
        // The drawer's text is the assertion message, so a failure shows what the drawer held.
        assertTrue(more, more.contains("Ann Hughes\nHead of Communications"))
        assertTrue(more, more.contains("My links"))

        main.onBackPressed()
        // Calling computeScroll on each poll moves the drawer's closing animation forward. Without
        // it, the drawer could still report itself as visible.
        host.waitFor("drawer closed") { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.END) }
        assertTrue(main === host.current)
    }
}
