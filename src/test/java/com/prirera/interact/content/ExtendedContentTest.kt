/*
 * Checks that the "view all" link on the Company news home widget opens the extended content
 * screen under the widget's title. It then checks that the screen loads all 15 pages in pages of
 * 10, each page once, newest first.
 */
package com.prirera.interact.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.ExtendedContentActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ExtendedContentTest {
    private val host = AppHost()

    @Test
    fun viewAllShowsEveryPageOfTheWidgetPageByPage() {
        // 12 new pages in a child section of News: the widget holds 15, in pages of 10.
        host.server.addPages(11, 12)
        host.signIn()
        val row = host.row(host.homeList(), "Company news")
        near<View>(host.textView("Company news", row), R.id.widget_more).performClick()
        val screen = host.await<ExtendedContentActivity>()
        // The title is read from the action bar when there is one, otherwise from the activity.
        assertEquals("Company news", screen.supportActionBar?.title ?: screen.title)
        val list = host.view<RecyclerView>(R.id.recyclerView)
        // The first row showing "Notice 001" marks the first page of results as arrived.
        host.waitFor("the first page") { host.titles(list).firstOrNull() == "Notice 001" }
        // Rows not yet loaded show a blank title, so 15 rows with no blank one means the second
        // page has filled in.
        host.waitFor("the second page") { host.titles(list).size == 15 && "" !in host.titles(list) }
        val titles = host.titles(list)
        // Fifteen distinct titles prove that no page repeats across the boundary between the two
        // pages.
        assertEquals(15, titles.toSet().size)
        // Newest first: the oldest page of the section comes last.
        assertEquals("New crane at Cardiff", titles.last())
        assertTrue(titles.containsAll((1..12).map { "Notice %03d".format(it) }))
    }
}
