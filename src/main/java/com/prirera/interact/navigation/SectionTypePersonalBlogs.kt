/*
 * Link target for one person's blog posts, whose open passes the parsed person id to
 * EventHandler.openPersonBlogPosts.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.interact.helpers.EventHandler
import java.util.regex.Pattern

class SectionTypePersonalBlogs(url: String) : SectionType(url) {
    private val personId: Int

    init {
        val matcher = pattern.matcher(url)

        // Only a URL ending exactly in /person/<n>?section=blog matches, so /person/5?section=blog
        // gives 5. Anything else gives -1.
        personId = if (matcher.find()) {matcher.group(1)?.let { Integer.parseInt(it) } ?: -1} else {-1}
    }

    override fun open(context: Context) {
        EventHandler.openPersonBlogPosts(personId, context)
    }

    companion object {

        private val pattern =
            Pattern.compile("^.*?(?:/person/)(\\d+)\\?section=blog$", Pattern.CASE_INSENSITIVE)

    }
}
