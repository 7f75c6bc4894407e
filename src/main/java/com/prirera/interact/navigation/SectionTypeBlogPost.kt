/*
 * Link target for a single blog post, whose open hands the parsed post id, as a string, to
 * EventHandler.openBlogPost.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.interact.helpers.EventHandler
import java.util.regex.Pattern

class SectionTypeBlogPost(url: String) : SectionType(url) {
    private val postId: Int

    init {
        val matcher = pattern.matcher(url)

        // Group 2 is the trailing digits after either /blog/<n>/post/ or /blog/post/, so
        // /blog/3/post/45 gives 45. No match gives -1, which open still sends as "-1".
        postId = if (matcher.find()) {matcher.group(2)?.let { Integer.parseInt(it) } ?: -1} else {-1}
    }

    override fun open(context: Context) {
        EventHandler.openBlogPost(postId.toString())
    }

    companion object {

        private val pattern = Pattern.compile(
            "^.*?((?:/blog/\\d+/post/)|(?:/blog/post/))(\\d+)$",
            Pattern.CASE_INSENSITIVE
        )

    }
}
