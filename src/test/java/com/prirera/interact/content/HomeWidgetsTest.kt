package com.prirera.interact.content

import android.graphics.Color
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ExtendedTimelineActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class HomeWidgetsTest {
    private val host = AppHost()

    @Test
    fun theHomePageShowsEachWidgetOfTheLayoutWithItsItems() {
        host.signIn()
        val rows = host.rows(host.homeList())
        fun row(title: String) = rows.single { it.startsWith("$title | ") }
        // Mandatory reads: the count and the unread mandatory pages.
        assertTrue(row("2").contains("Code of conduct"))
        assertTrue(row("2").contains("Expenses policy"))
        // A list: the section's pages, newest first, up to the widget's limit of 3.
        assertTrue(row("Company news").contains("Bristol summer barbecue | Join us on the quay on 4 July. | Ann Hughes"))
        assertTrue(row("Company news").contains("Half-year results | A strong six months for the harbour business. | David Reyes | 2 likes • 3 comments"))
        // A list with preview: author and date under each page.
        assertTrue(row("Policies").contains("Ann Hughes • March 1, 2025"))
        // A clean list of blog posts, a horizontal list and the timeline widget.
        assertTrue(row("Latest Blogs").contains("Why we write plainly"))
        assertTrue(row("Around the sites").contains("New crane at Cardiff"))
        assertTrue(row("Timeline").contains("The second crane at Cardiff is up and running."))
        // Each widget heading takes the tenant's title colour.
        val heading = host.textView("Company news", host.row(host.homeList(), "Company news"))
        assertEquals(Color.parseColor("#1F3A5F"), heading.currentTextColor)
    }

    @Test
    fun pullingToRefreshShowsWhatChangedOnTheServer() {
        host.signIn()
        val list = host.homeList()
        assertFalse(host.screenText(host.row(list, "Company news")).contains("Notice 001"))
        host.server.addPages(11, 1)
        val swipe = host.view<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        host.waitFor("the new page") { host.screenText(host.row(list, "Company news")).contains("Notice 001") }
        // The widget still shows its limit of 3: the oldest page has gone.
        assertFalse(host.screenText(host.row(list, "Company news")).contains("New crane at Cardiff"))
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun viewAllOnTheTimelineWidgetOpensTheWholeTimeline() {
        host.signIn()
        val row = host.row(host.homeList(), "Timeline")
        near<android.view.View>(host.textView("Timeline", row), R.id.widget_more).performClick()
        host.await<ExtendedTimelineActivity>()
    }
}
