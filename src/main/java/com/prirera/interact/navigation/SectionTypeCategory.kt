/*
 * Link target for a content section, whose open starts ContentAreaActivity with the parsed section
 * id and the title as extras.
 */
package com.prirera.interact.navigation

import android.content.Context
import android.content.Intent
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.extensions.startActivityMaybeNewTask
import java.util.regex.Pattern

class SectionTypeCategory(url: String) : SectionType(url) {
    private val sectionId: Int

    init {


        val matcher = pattern.matcher(url)

        // The match is case-insensitive on Section= with an optional sub prefix anywhere in the
        // URL, so ?subsection=7&x=1 gives 7. No match gives -1.
        sectionId = if (matcher.find()) matcher.group(1)?.let { Integer.parseInt(it) } ?: -1 else -1
    }

    override fun open(context: Context) {
        val i = Intent(context, ContentAreaActivity::class.java)
        i.putExtra("SectionId", sectionId)
        // An unset title is sent as an empty string, so the extra is never null.
        i.putExtra("Title", title ?: "")
        context.startActivityMaybeNewTask(i)
    }

    companion object {
        private val pattern =
            Pattern.compile("^.*?(?:sub)?(?:Section=)(\\d+).*$", Pattern.CASE_INSENSITIVE)

    }
}
