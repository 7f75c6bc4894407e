/*
 * Models one application link read by Gson and converts its hex colour strings into colour ints.
 * textColour and backgroundColour stay null until resolveColours() runs; afterwards each holds the
 * context service's parsed value, or Color.BLACK for text and Color.WHITE for background when
 * parsing throws.
 */
package com.prirera.interact.applinks.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService

class ApplicationLink {

    @SerializedName("Id")
    private val id: Int = -1

    @SerializedName("Target")
    private var target: String? = null

    @SerializedName("Url")
    var url: String? = null
        private set

    @SerializedName("Title")
    var title: String? = null
        private set

    @SerializedName("AssetId")
    private var assetId: Int? = null

    @SerializedName("TextColour")
    private var textColourStr: String? = null
    var textColour: Int? = null
        private set

    @SerializedName("BackgroundColour")
    private var backgroundColourStr: String? = null
    var backgroundColour: Int? = null
        private set

    @SerializedName("IconUrl")
    var iconUrl: String? = null
        private set

    @SerializedName("Active")
    private var active: Boolean = false

    /**
     * Helper method to parse any colours needed to their integer values.
     */
    fun resolveColours() {
        backgroundColour = parseColour(backgroundColourStr, Color.WHITE)
        textColour = parseColour(textColourStr, Color.BLACK)
    }

    /**
     * Fetches IContextService from the ServiceLocator on every call; any exception from that
     * lookup or from parseHexColor is caught and replaced by the fallback, so resolveColours
     * itself does not throw.
     */
    private fun parseColour(hex: String?, fallback: Int): Int? {
        return try {
            val contextService = ServiceLocator.getInstance().require(IContextService::class.java)
            contextService.parseHexColor(hex)
        } catch (e: Exception) {
            fallback
        }
    }
}
