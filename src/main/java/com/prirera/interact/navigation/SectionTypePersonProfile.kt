/*
 * Link target for a person profile, whose open hands the parsed person id and the context to
 * EventHandler.openPersonProfile.
 */
package com.prirera.interact.navigation

import android.content.Context
import com.prirera.interact.helpers.EventHandler
import java.util.regex.Pattern

class SectionTypePersonProfile(url: String) : SectionType(url) {
    private val personId: Int

    init {
        val matcher = pattern.matcher(url)

        // Both /person/<n> and Directory/Entry.aspx?person=<n> are accepted, and the digits must
        // end the URL, so .../person/88 gives 88 while .../person/88?x=1 gives -1.
        personId = if (matcher.find()) {matcher.group(1)?.let { Integer.parseInt(it) } ?: -1} else {-1}
    }

    override fun open(context: Context) {
        EventHandler.openPersonProfile(personId, context)
    }

    override fun toString(): String {
        return super.toString() + " " + personId
    }

    companion object {

        private val pattern = Pattern.compile(
            "^.*?(?:/person/|Directory/Entry.aspx\\?person=)(\\d+)$",
            Pattern.CASE_INSENSITIVE
        )

    }
}
