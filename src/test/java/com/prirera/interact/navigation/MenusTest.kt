/*
 * Checks the two menu flows the app offers: the top menu opened from the main screen, and the side
 * menu opened from a content area. Each test signs in and taps rows by their title through
 * NavigationSteps. It reads the rows of the pager's front page as pairs of title and chevron
 * shown. It then checks the ContentAreaActivity started by the last tap through its SectionId and
 * Title extras. header() and title() read the front page's back button and title bar.
 */
package com.prirera.interact.navigation

import android.view.View
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The top menu from the main screen, the side menu from a content area. */
@RunWith(AppTestRunner::class)
class MenusTest {
    private val host = AppHost()
    private val steps = NavigationSteps(host)

    /**
     * The back button carries the menu's name as its text, "Menu" at every level of the top menu
     * checked here.
     */
    private fun header() = steps.menuPage().find<TextView>(R.id.fragment_top_menu_2_back_btn).text.toString()
    /**
     * Gives null while the title view is hidden, which is how the root level is told apart from a
     * section's page.
     */
    private fun title() = steps.menuPage().find<TextView>(R.id.fragment_top_menu_2_title).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun theTopMenuBrowsesTheTenantsSectionsAndOpensOne() {
        host.signIn()
        steps.openTopMenu()
        assertEquals("Menu", header())
        // Each pair is a row's title and whether its chevron shows; of the five root sections only
        // News has sub-levels.
        assertEquals(listOf("News" to true, "Policies" to false, "Help" to false, "Blogs" to false, "Staff benefits" to false), steps.menuRows())

        steps.tapMenuRow("News")
        assertEquals("Menu", header())
        assertEquals("News", title())
        assertEquals(listOf("News" to false, "Company news" to false, "Around the sites" to false), steps.menuRows())
        steps.menuPage().find<View>(R.id.fragment_top_menu_2_back_btn).performClick()
        // The back tap's result is polled for: the title hiding again means the root page is in
        // front, so News can be tapped anew.
        host.waitFor("root level") { title() == null }

        steps.tapMenuRow("News")
        steps.tapMenuRow("Around the sites")
        val area = host.await<ContentAreaActivity>()
        // A default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(12, area.intent.getIntExtra("SectionId", -1))
        assertEquals("Around the sites", area.intent.getStringExtra("Title"))
        assertTrue(host.screenText().startsWith("Around the sites"))
        area.onBackPressed()
        host.await<MainActivity>()
    }

    @Test
    fun theSideMenuOfASectionOpensItsSubsections() {
        host.signIn()
        steps.openContentArea("News", "News")
        val menu = steps.openSideMenu()
        // At its root the side menu of a section lists just that section, with its chevron.
        assertEquals(listOf("News" to true), steps.menuRows())
        steps.tapMenuRow("News")
        assertEquals("News", title())
        assertEquals(listOf("Company news" to false, "Around the sites" to false), steps.menuRows())

        steps.tapMenuRow("Company news")
        val area = host.await<ContentAreaActivity>()
        assertEquals(11, area.intent.getIntExtra("SectionId", -1))
        assertEquals("Company news", area.intent.getStringExtra("Title"))
        // Both flags are accepted, as by the time of the check the side menu may be either still
        // finishing or already destroyed.
        assertTrue(menu.isFinishing || menu.isDestroyed)
    }
}
