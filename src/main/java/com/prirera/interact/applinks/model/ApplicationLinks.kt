package com.prirera.interact.applinks.model

import com.google.gson.annotations.SerializedName

/**
 * Contains a list of ApplicationLink items that have been retrieved
 * from the server.
 */
data class ApplicationLinks(
        @field:SerializedName("ApplicationLinks")
        val applicationLinks: List<ApplicationLink>,
        @field:SerializedName("ApplicationSide")
        private val applicationSide: String,
        private val count: Int) {

    /**
     * Gets whether or not the Application Links contain any ApplicationLinks.
     *
     * @return True, if there are ApplicationLinks.
     */
    fun hasLinks(): Boolean {
        return applicationLinks.isNotEmpty()
    }

    /**
     * Helper method to parse all colours for each of the applicationLink objects.
     */
    fun resolveColours() {
        // This must run before the colours of any link are read, because links fill their colour
        // fields only here.
        for (link in applicationLinks) {
            link.resolveColours()
        }
    }

    companion object {
        fun createEmpty(): ApplicationLinks {
            // The empty list makes hasLinks() return false, and the count is -1 here.
            return ApplicationLinks(ArrayList(), "", -1)
        }
    }
}
