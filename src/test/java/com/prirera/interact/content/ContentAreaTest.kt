package com.prirera.interact.content

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.SideMenuActivity
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ContentAreaTest {
    private val host = AppHost()

    /** Follows a link to section [id], as a link in the app's menus or pages is followed. */
    private fun openSection(id: Int, title: String): RecyclerView {
        val main = host.signIn()
        EventHandler.openUrl("/Interact/Pages/Section/Default.aspx?Section=$id", main, title)
        host.await<ContentAreaActivity>()
        val list = host.view<RecyclerView>(R.id.recycler)
        host.waitFor("the section's pages") {
            list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true
        }
        return list
    }

    @Test
    fun aSectionShowsItsPagesWithSearchAndItsSideMenu() {
        val list = openSection(20, "Policies")
        assertEquals(listOf("Code of conduct", "Expenses policy"), host.titles(list))
        val search = host.view<SearchView>(R.id.search_bar)
        // Fewer than 3 letters do not search.
        search.setQuery("ex", false)
        host.settle()
        assertEquals(listOf("Code of conduct", "Expenses policy"), host.titles(list))
        search.setQuery("expenses", false)
        host.waitFor("the search") { host.titles(list) == listOf("Expenses policy") }
        // The burger opens the section's side menu.
        shadowOf(host.current).clickMenuItem(android.R.id.home)
        host.await<SideMenuActivity>()
        assertTrue(host.screenText().contains("Policies"))
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    fun aLongSectionIsPagedWithoutRepeats() {
        host.server.addPages(30, 55)
        val list = openSection(30, "Help")
        // The first page of 50, and a placeholder for each of the 6 items still to come.
        assertEquals(56, list.adapter!!.itemCount)
        host.waitFor("the second page") {
            host.scrollTo(list, 55)
            list.findViewHolderForAdapterPosition(55)?.itemView?.findViewById<TextView>(R.id.title)?.text?.toString() == "Signing in to the app"
        }
        val titles = host.titles(list)
        assertEquals(56, titles.size)
        assertEquals(56, titles.toSet().size)
        assertEquals("Signing in to the app", titles.last())
    }

    @Test
    fun whenNoSideMenuCanBeHadTheScreenSaysSo() {
        // Pages in a section the server has no menu for: both side menu loads are refused.
        host.server.addPages(99, 1)
        openSection(99, "Archive")
        // The tenant's blocking broadcast may show over it too: the error is one of the dialogs shown.
        host.waitFor("the error") {
            ShadowDialog.getShownDialogs().any { it.isShowing && host.screenText(it.window!!.decorView).contains("Network error") }
        }
        assertTrue(host.current is ContentAreaActivity)
    }
}
