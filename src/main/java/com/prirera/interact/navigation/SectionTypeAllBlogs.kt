/*
 * Link target for a blog listing URL, whose open always starts BlogsListingPageActivity through
 * startActivityMaybeNewTask.
 */
package com.prirera.interact.navigation

import android.content.Context
import android.content.Intent
import com.prirera.interact.extensions.startActivityMaybeNewTask
import com.prirera.interact.activities.BlogsListingPageActivity
import java.util.regex.Pattern

class SectionTypeAllBlogs(url: String) : SectionType(url) {
    private val blogId: Int

    init {


        val matcher = pattern.matcher(url)

        // The URL must end in /blog/ plus digits, so .../blog/12 gives 12, and any other URL gives
        // -1.
        blogId = if (matcher.find()) matcher.group(1)?.let { Integer.parseInt(it) } ?: -1 else -1
    }

    override fun open(context: Context) {
        context.startActivityMaybeNewTask(Intent(context, BlogsListingPageActivity::class.java))
    }

    companion object {

        private val pattern = Pattern.compile("^.*?(?:/blog/)(\\d+)$", Pattern.CASE_INSENSITIVE)

    }
}
