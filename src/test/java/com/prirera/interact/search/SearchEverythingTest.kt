/*
 * Drives the Search tab end to end: each test signs in, opens the tab from the bottom bar and
 * waits for the toolbar's search field before typing into it. The private search helper sets the
 * query, idles 600 ms, then polls the results list until it is shown and holds rows. Rows are
 * compared as each row's shown texts joined by " | ", in adapter order, so every expected list
 * fixes both the content and the order, section headings included. Recent searches are checked
 * again after host.restart(), which shows they are stored on the device rather than kept in
 * memory.
 */
package com.prirera.interact.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.withoutBiometrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Search tab, its type filters and best bets, opening a result, and the recent searches. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1600dp")
class SearchEverythingTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    private val host = AppHost()

    @Before
    fun device() = withoutBiometrics()

    /**
     * Both lists are looked up again on every call, so each check sees the view the current screen
     * holds at that moment.
     */
    private fun results() = host.view<RecyclerView>(R.id.search_results_recycler_view)
    private fun recents() = host.view<RecyclerView>(R.id.recentSearches)

    private fun openSearchTab() {
        host.openTab(R.id.action_search)
        // searchBar() throws when the toolbar has no shown SearchView, because first { isShown }
        // finds nothing, so every later step depends on this wait.
        host.waitFor("the search field") { host.searchBar().isShown }
    }

    /** Types [text] into the search field and, with [submit], sends it; then waits for the list. */
    private fun search(text: String, submit: Boolean = true) {
        // With submit true, SearchView also fires its submit listener; with false only the text
        // changes, which the last test uses to check searching as the user types.
        host.searchBar().setQuery(text, submit)
        host.idle(600)
        // On timeout, waitShowing puts the rows seen at that moment into the failure message.
        host.waitShowing("results for $text", { results().rows() }) { results().isShown && results().rows().none { it.isBlank() } && results().rows().isNotEmpty() }
    }

    @Test
    fun searchWithTypeFiltersAndBestBetsThenOpenAResult() {
        host.signIn()
        openSearchTab()
        // Before any search, the placeholder for having no recent searches is what shows.
        assertTrue(host.view<View>(R.id.noRecents).isShown)

        search("cardiff")
        // "cardiff" yields a Best bet section above the ordinary Results section, and the expected
        // list fixes that order.
        assertEquals(listOf("Best bet", "Half-year results | A strong six months for the harbour business.", "Results",
            "New crane at Cardiff | The second gantry crane is now in service.",
            "Our plan for the next five years | Growing the Cardiff terminal and greener ships."), results().rows())

        host.view<Chip>(R.id.filterBlog).performClick()
        // With the blog chip on, the Best bet section goes away, so the wait ends once "Results"
        // is the first row.
        host.waitShowing("blog posts only", { results().rows() }) { results().rows().firstOrNull() == "Results" }
        assertEquals(listOf("Results", "Our plan for the next five years | Growing the Cardiff terminal and greener ships."), results().rows())
        host.view<Chip>(R.id.filterBlog).performClick()
        // The second click turns the blog chip off again, and the people chip is switched on for
        // the next search, which then yields a single person row.
        host.view<Chip>(R.id.filterPeople).performClick()

        search("okafor")
        assertEquals(listOf("Results", "Ben Okafor | Operations Manager"), results().rows())
        results().row("Ben Okafor").performClick()
        val profile = host.await<PersonProfileActivity>()
        // 0 is only the fallback when the extra is missing, so a missing "person_id" fails this
        // check.
        assertEquals(2, profile.intent.getIntExtra("person_id", 0))
    }

    @Test
    fun recentSearchesAreKeptReusedAndCleared() {
        host.signIn()
        openSearchTab()
        search("cardiff")
        search("okafor")
        // Emptying the field without submitting brings the recent searches back in place of the
        // results.
        host.searchBar().setQuery("", false)
        // Three rows means the heading row plus one row for each of the two searches.
        host.waitShowing("recent searches", { recents().rows() }) { recents().isShown && recents().rows().size == 3 }
        // Newest first: "okafor" was searched after "cardiff".
        assertEquals(listOf("Recent searches | Clear", "okafor", "cardiff"), recents().rows())

        // Tapping a recent entry runs it again and puts its text back into the field.
        recents().row("cardiff").performClick()
        host.waitShowing("results for cardiff", { results().rows() }) { results().isShown && "Results" in results().rows() }
        assertEquals("cardiff", host.searchBar().query.toString())
        assertTrue(results().rows().any { it.startsWith("New crane at Cardiff") })

        // The process ends; the searches stay on the device.
        host.restart()
        // After the restart the current activity is a new one, so the test waits for the bottom
        // bar item before it opens the tab.
        host.waitFor("the main screen") { host.current.findViewById<View>(R.id.action_search) != null }
        openSearchTab()
        host.waitShowing("recent searches", { recents().rows() }) { recents().isShown && recents().rows().size == 3 }
        // "cardiff" now leads because reusing it made it the most recent, and that order came
        // through the restart.
        assertEquals(listOf("Recent searches | Clear", "cardiff", "okafor"), recents().rows())

        // The Clear control sits inside the heading row, so it is found from that row;
        // requireViewById throws if the row has no such view.
        recents().row("Recent searches").requireViewById<View>(R.id.clear).performClick()
        host.idle()
        assertTrue(host.view<View>(R.id.noRecents).isShown)
        assertFalse(recents().isShown)

        // Cleared from the device, not only from the screen.
        host.restart()
        host.waitFor("the main screen") { host.current.findViewById<View>(R.id.action_search) != null }
        openSearchTab()
        // Nothing is expected to appear here, so the test lets the app settle and then checks the
        // placeholder once.
        host.settle()
        assertTrue(host.view<View>(R.id.noRecents).isShown)
    }

    @Test
    fun typedTextSearchesFromThreeCharactersAndOnlyASubmitShowsNoResults() {
        host.signIn()
        openSearchTab()
        // Two typed characters without a submit start no search, and the recents placeholder
        // stays.
        host.searchBar().setQuery("ok", false)
        host.idle(600)
        assertFalse(results().isShown)
        assertTrue(host.view<View>(R.id.noRecents).isShown)

        // Three characters are enough to get results without a submit.
        search("oka", submit = false)
        assertEquals(listOf("Results", "Ben Okafor | Operations Manager",
            "Our plan for the next five years | Growing the Cardiff terminal and greener ships."), results().rows())

        host.searchBar().setQuery("quokka", false)
        host.idle(600)
        // Typed text that matches nothing empties the list, but the no-results message stays
        // hidden.
        host.waitFor("no rows") { results().rows().isEmpty() }
        assertFalse(host.view<View>(R.id.noResults).isShown)

        host.searchBar().setQuery("quokka", true)
        // Only submitting the same text brings up the no-results message.
        host.waitFor("the no-results message") { host.view<View>(R.id.noResults).isShown }
    }
}
