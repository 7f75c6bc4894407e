/*
 * Checks the rules under navigation directly, with little of a user journey. UrlHelper must map
 * each kind of link to its section type. Each menu adapter must show a row's chevron only where
 * the row has children, with one view holder rebound for every row. The main screen must drop its
 * progress screen when the top menu cannot be fetched. The offline switch is undone in a finally
 * block, so the shared test server is online again whatever the assertions do.
 */
package com.prirera.interact.navigation

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.TopMenuActivity
import com.prirera.interact.helpers.UrlHelper
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.menu.sidemenu.SideMenuArea
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuResponse
import com.prirera.interact.menu.sidemenu.adapters.SideMenuAreaAdapter
import com.prirera.interact.menu.sidemenu.adapters.SideMenuItemAdapter
import com.prirera.interact.menu.sidemenu.adapters.SideMenuResponseAdapter
import com.prirera.interact.menu.topmenu.TopMenuAdapter
import com.prirera.interact.menu.topmenu.TopMenuSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The rules the main screen, the menus and in-app links rest on. */
@RunWith(AppTestRunner::class)
class NavigationRulesTest {
    private val host = AppHost()

    @Test
    fun linksResolveToTheirSectionTypesInOrder() {
        host.signIn()
        // Cases mix absolute links on the test host, relative paths, other schemes and a foreign
        // host; for example Section=7059 is expected to resolve to a web view ending in
        // $t/Communities.
        val t = "https://${host.server.host}"
        val cases = mapOf(
            "$t/Interact/Pages/Modules/Organogram/Default.aspx" to "SectionTypeUnsupported",
            "$t/SignIn?returnUrl=/admin" to "SectionTypeWebView",
            "$t/Interact/Pages/Admin/Default.aspx" to "SectionTypeUnsupported",
            "$t/blog/3/post/45" to "SectionTypeBlogPost",
            "$t/blog/3" to "SectionTypeAllBlogs",
            "/Interact/Pages/Section/Default.aspx?Section=7059" to "SectionTypeWebView $t/Communities",
            "/Interact/Pages/Modules/Directory/Entry.aspx?person=5&timeline12" to "SectionTypeWebView",
            "/Interact/Pages/Modules/Directory/Entry.aspx?person=5" to "SectionTypePersonProfile 5",
            "$t/person/5" to "SectionTypePersonProfile 5",
            "$t/person/5?section=blog" to "SectionTypePersonalBlogs",
            "/Interact/Pages/Section/Default.aspx?Section=2641" to "SectionTypeTabSwap 2",
            "$t/mandatoryread" to "SectionTypeTabSwap 0",
            "$t/notifications" to "SectionTypeTabSwap 3",
            "$t/Interact/Pages/Default.aspx?homepage=2" to "SectionTypeTabSwap 0",
            "$t/Interact/Pages/Section/SubSection.aspx?Section=12" to "SectionTypeCategory",
            "$t/search?q=crane" to "SectionTypeSearch",
            "MAILTO:ann.hughes@harbourlights.example" to "SectionTypeEmail",
            "tel:+441179460000" to "SectionTypeTelephone",
            "https://benefits.harbourlights.example/" to "SectionTypeWebView")
        // mapOf keeps insertion order, so the cases are checked in the order listed.
        for ((url, expected) in cases) {
            // toString gives the type's name, its url and, for some, what it parsed (tab, person id).
            val type = UrlHelper.resolveSectionType(url).toString()
            // The url is the failure message, so a failing case is named; only the first word, the
            // type's name, is compared here.
            assertEquals(url, expected.substringBefore(' '), type.substringBefore(' '))
            // A second word in the expectation must equal the type's last word:
            // "SectionTypeTabSwap 2" needs a toString ending in "2", and "SectionTypePersonProfile
            // 5" one ending in "5".
            if (expected.contains(' ')) assertEquals(url, expected.substringAfter(' '), type.substringAfterLast(' '))
        }
    }

    @Test
    fun menuRowsShowTheirChevronWhenReused() {
        // Only needed as the parent for onCreateViewHolder; nothing is attached to it.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        fun <H : RecyclerView.ViewHolder> chevrons(adapter: RecyclerView.Adapter<H>): List<Boolean> {
            // One holder is created and bound in turn to every position, so each row's chevron is
            // read from the same reused views.
            val row = adapter.onCreateViewHolder(parent, 0)
            return (0 until adapter.itemCount).map { i ->
                adapter.onBindViewHolder(row, i)
                row.itemView.find<View>(R.id.list_item_top_menu_chevron).visibility == View.VISIBLE
            }
        }
        // The leaf has no children and the branch has one, so the expected chevrons are false then
        // true.
        val leaf = SideMenuItem(title = "Leaf", typeString = "internallink")
        val branch = SideMenuItem(title = "Branch", typeString = "category", childItems = arrayListOf(leaf))
        val top = TopMenuSection(title = "Menu", childItems = listOf(TopMenuSection(title = "Help", childItems = emptyList()),
            TopMenuSection(title = "News", childItems = listOf(TopMenuSection(title = "Company news")))))
        // Help has an empty child list and News has one child, giving false then true.
        assertEquals(listOf(false, true), chevrons(TopMenuAdapter(top) { _, _ -> }))
        assertEquals(listOf(false, true), chevrons(SideMenuAreaAdapter(SideMenuArea(items = arrayListOf(leaf, branch))) { _, _ -> }))
        assertEquals(listOf(false, true), chevrons(SideMenuItemAdapter(SideMenuItem(childItems = arrayListOf(leaf, branch))) { _, _ -> }))
        // The rows of this adapter are areas: the empty area gives false, the area holding the
        // leaf gives true.
        assertEquals(listOf(false, true), chevrons(SideMenuResponseAdapter(SideMenuResponse(areas = arrayListOf(SideMenuArea(),
            SideMenuArea(items = arrayListOf(leaf))))) { _, _ -> }))
    }

    @Test
    fun whenTheTopMenuCannotBeLoadedTheMainScreenIsNotLeftLoading() {
        val main = host.signIn()
        val prefs = ServiceLocator.instance.require(ISharedPreferencesService::class.java)
        // The main screen's own first fetch is waited for, so it cannot store the menu again after
        // the removal below.
        host.waitFor("top menu") { prefs.get("top-menu-prefs-key") != null }
        // As on a first start or after a log out: no top menu stored yet, and now no network.
        prefs.remove("top-menu-prefs-key")
        host.server.setOffline(true)
        try {
            NavigationSteps(host).tapMenuButton()
            host.await<TopMenuActivity>().finish()
            // check throws if settling leaves anything but the same main activity in front.
            check(host.settle() === main)
            // Back on the main screen the fetch is tried again and fails; its progress screen must go.
            host.waitFor("the progress screen gone") { main.findViewById<View>(R.id.main_activity_progressbar_screen)!!.visibility == View.GONE }
            // The failed fetch must leave nothing stored under the key.
            assertNull(prefs.get("top-menu-prefs-key"))
        } finally {
            host.server.setOffline(false)
        }
    }
}
