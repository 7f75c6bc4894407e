/*
 * Drives the People tab through PeopleSteps against the directory on host.server: each test signs
 * in, opens the tab, reads the list rows with names, and types or submits queries into the
 * SearchView. host.idle moves the clock past the search's typing pause, and host.waitFor then
 * polls the list, the empty-state views or the server's analytics events, because results arrive
 * only after that pause and a server round trip.
 */
package com.prirera.interact.people

import android.view.View
import androidx.appcompat.widget.SearchView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.find
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The People tab lists the directory, searches it, and opens a person's profile. */
@RunWith(AppTestRunner::class)
class PeopleDirectoryTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host.
     */
    private val host = AppHost()
    /**
     * The steps share this host, so their taps and waits act on the activity it holds as current.
     */
    private val steps = PeopleSteps(host)

    @Test
    fun theDirectoryListsEveryoneAndASearchNarrowsItToTheOnesMatching() {
        host.signIn()
        val people = steps.openPeopleTab()
        assertEquals(listOf("Ann Hughes", "Ben Okafor", "Chloé Martin", "David Reyes"), steps.names(people))

        // Typing searches once the typing pauses (half a second).
        people.find<SearchView>(R.id.peopleSearchBar).setQuery("Cardiff", false)
        // 600 ms is 100 ms past the half-second pause, enough for the pending search to fire; a
        // shorter idle would leave the query unsearched.
        host.idle(600)
        // A search's list starts with a "Results" header row, which names reads from R.id.title
        // because header rows have no personName view.
        host.waitFor("search results") { steps.names(people) == listOf("Results", "Ben Okafor") }
        // The search event carries the query text in AdditionalField.
        host.waitFor("search logged") {
            host.server.analyticsEvents().any { it["AnalyticEventField"] == "PeopleDirectorySearched" && it["AdditionalField"] == "Cardiff" }
        }

        steps.tap("Ben Okafor", people)
        val profile = host.await<PersonProfileActivity>()
        // The id defaults to 0 when the extra is missing, so 2 confirms the tapped row opened
        // person 2.
        assertEquals(2, profile.intent.getIntExtra("person_id", 0))
        host.waitFor("profile") { steps.find("Operations Manager") != null }
    }

    @Test
    fun aShortQuerySearchesOnlyWhenSubmittedAndNoMatchShowsTheNoResultsMessage() {
        host.signIn()
        val people = steps.openPeopleTab()
        val search = people.find<SearchView>(R.id.peopleSearchBar)

        // Under three letters, typing alone does not search.
        search.setQuery("da", false)
        // "da" has two letters, under the three-letter threshold, so after the pause and settle
        // the full list of four must be unchanged.
        host.idle(600)
        host.settle()
        assertEquals(listOf("Ann Hughes", "Ben Okafor", "Chloé Martin", "David Reyes"), steps.names(people))

        // Submitted, it does.
        search.setQuery("da", true)
        host.waitFor("search results") { steps.names(people) == listOf("Results", "David Reyes") }

        search.setQuery("Lisbon", true)
        // With no match the noResults view shows and the list's swipeRefresh container is hidden.
        host.waitFor("no results") { people.find<View>(R.id.noResults).visibility == View.VISIBLE }
        assertEquals(View.GONE, people.find<View>(R.id.swipeRefresh).visibility)
        assertEquals("No people found \ud83d\ude1e", people.find<android.widget.TextView>(R.id.noResultsText).text.toString())

        // Clearing the query lists everyone again.
        search.setQuery("", false)
        host.idle(600)
        // Only the count is awaited here; the names were already checked at the start of the test.
        host.waitFor("everyone") { steps.names(people).size == 4 }
        assertEquals(View.GONE, people.find<View>(R.id.noResults).visibility)
    }
}
