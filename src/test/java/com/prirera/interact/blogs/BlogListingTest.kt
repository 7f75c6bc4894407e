/*
 * Signs in as a user who follows both blogs and checks the three sections of the blogs page.
 * Featured holds two posts but not the third, subscribed holds all three, and latest lists them in
 * a fixed order, with the empty state hidden.
 */
package com.prirera.interact.blogs

import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BlogListingTest {
    private val host = AppHost()

    @Test
    fun theBlogsPageShowsFeaturedSubscribedAndLatestPosts() {
        // Chloé follows both blogs.
        host.openBlogs("chloe.martin", "Quayside-5")
        // Reads only one section's view, so a title found in another section cannot pass the
        // check.
        fun section(id: Int) = host.screenText(host.view(id))

        val featured = section(R.id.featured_blogs_layout)
        // Each section's text starts with its heading.
        assertTrue(featured, featured.startsWith("Featured blogs"))
        assertTrue(featured, "Why we write plainly" in featured && "Our plan for the next five years" in featured)
        assertTrue(featured, "A week on the quay" !in featured)

        val subscribed = section(R.id.subscribed_blogs_layout)
        assertTrue(subscribed, subscribed.startsWith("Subscribed blogs"))
        assertTrue(subscribed, listOf("Why we write plainly", "Our plan for the next five years", "A week on the quay").all { it in subscribed })

        val latest = section(R.id.latest_blogs_latest)
        assertTrue(latest, latest.startsWith("Latest blogs"))
        // The order in latest is checked pairwise by where each title sits in the section's text.
        assertTrue(latest, latest.indexOf("Why we write plainly") < latest.indexOf("Our plan for the next five years"))
        assertTrue(latest, latest.indexOf("Our plan for the next five years") < latest.indexOf("A week on the quay"))
        assertEquals(View.GONE, host.view<View>(R.id.no_results).visibility)
    }
}
