/*
 * Exercises the favourites list: opening it from the home screen, unstarring a page in it,
 * starring a page on the home widget, and paging through a long list. Each check compares what the
 * app shows with what the server records in `favourites(1)`.
 */
package com.prirera.interact.content

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.FavouritesActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class FavouritesTest {
    private val host = AppHost()

    /**
     * Opens the favourites screen and waits until its list holds rows, none of them blank, so
     * callers read titles that have fully loaded.
     */
    private fun openFavourites(): RecyclerView {
        host.click(R.id.btn_favourites)
        host.await<FavouritesActivity>()
        val list = host.view<RecyclerView>(R.id.favourites_recycler_view)
        host.waitFor("favourites") { host.titles(list).isNotEmpty() && "" !in host.titles(list) }
        return list
    }

    @Test
    fun theListShowsTheUsersFavouritesAndUnstarringRemovesOne() {
        host.signIn()
        val list = openFavourites()
        val titles = host.titles(list)
        assertTrue(titles.containsAll(listOf("Code of conduct", "Signing in to the app")))
        // The list holds exactly as many rows as the server has favourites, so nothing is missing
        // or doubled.
        assertEquals(host.server.favourites(1).size, titles.size)
        near<ImageView>(host.textView("Signing in to the app", host.row(list, "Signing in to the app")), R.id.favouriteImage).performClick()
        host.waitFor("the page to leave the list") { "Signing in to the app" !in host.titles(list) }
        // Leaving the list and the server's removal of 305 are separate events, so each is awaited
        // on its own.
        host.waitFor("the server") { 305 !in host.server.favourites(1) }
        assertTrue("Code of conduct" in host.titles(list))
    }

    @Test
    fun starringAPageOnTheHomePageAddsItToFavourites() {
        host.signIn()
        // A lambda, so each call finds the star again in the current home list rather than holding
        // a view that may since have been rebound.
        val star = { near<ImageView>(host.textView("Half-year results", host.row(host.homeList(), "Company news")), R.id.favouriteImage) }
        assertTrue(star().isShown)
        assertEquals(host.current.getString(R.string.cd_favourites_add), star().contentDescription)
        // The server refuses the star while the page is withdrawn: the star shows empty again.
        val page = host.server.removePage(301)
        star().performClick()
        host.waitFor("the star empty again") { star().contentDescription == host.current.getString(R.string.cd_favourites_add) }
        host.server.restorePage(page)
        star().performClick()
        // The server is awaited first, so the star check below reflects the confirmed state.
        host.waitFor("the server") { 301 in host.server.favourites(1) }
        host.waitFor("the star") { star().contentDescription == host.current.getString(R.string.cd_favourites_remove) }
        assertTrue("Half-year results" in host.titles(openFavourites()))
    }

    @Test
    fun aLongListIsPagedWithoutRepeats() {
        host.server.addPages(30, 55, favouriteOf = 1)
        // The count is taken after the extra favourites are added, so it covers every page the
        // list must show.
        val count = host.server.favourites(1).size
        host.signIn()
        val list = openFavourites()
        host.waitFor("every page") {
            // Each round scrolls to the last row, so the list asks for its next page. The wait
            // ends only when all `count` titles are present and none is blank.
            host.scrollTo(list, list.adapter!!.itemCount - 1)
            host.titles(list).let { it.size == count && "" !in it }
        }
        // Equal distinct and total counts mean no favourite was repeated across page boundaries.
        assertEquals(count, host.titles(list).toSet().size)
    }
}
