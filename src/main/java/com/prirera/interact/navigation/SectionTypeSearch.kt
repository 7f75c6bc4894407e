/*
 * Search link target: it pulls the query out of the URL, brings up MainActivity, then posts a tab
 * change and the search request on the shared Otto Bus.
 */
package com.prirera.interact.navigation

import android.content.Context
import android.content.Intent
import com.prirera.interact.extensions.startActivityMaybeNewTask
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.events.RequestSearchEvent
import com.prirera.interact.events.RequestTabChangeEvent
import com.squareup.otto.Bus
import java.util.regex.Pattern

class SectionTypeSearch(url: String) : SectionType(url) {

    private val query: String

    init {
        val matcher = pattern.matcher(url)

        // This takes the text after the first q= up to an &, CR or LF, so ?q=news&p=2 gives news.
        // The text is not URL-decoded here, and a URL without q= gives an empty query.
        query = if (matcher.find()) matcher.group(1) ?: "" else ""
    }

    override fun open(context: Context) {
        context.startActivityMaybeNewTask(Intent(context, MainActivity::class.java))
        val bus = ServiceLocator.getInstance().require<Bus>()
        // The tab change to 4 is posted before the search event, and both go out after the
        // activity start is requested.
        bus.post(RequestTabChangeEvent(4))
        bus.post(RequestSearchEvent(query))
    }

    companion object {
        private val pattern =
            Pattern.compile("^.*?q=([^\\n\\r&]*)&?.*$", Pattern.CASE_INSENSITIVE)
    }
}
