/*
 * Loads a content widget's items, either whole or paged, and trims them afterwards. getCall picks
 * the endpoint by param count and stores that choice in requestingWidget, so
 * returnExceptionOnError answers for the last getCall on this instance. The nested classes mirror
 * the response JSON.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.TaskHelper
import retrofit2.Call

class Content : Requestable<Content>() {

    private var requestingWidget = false
    @SerializedName("Result")
    var result: ContentResult? = null

    @SerializedName("Settings")
    var settings: ContentSettings? = null

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String) : Call<Content> {
        // Example: ("12") fetches widget 12 whole, while ("12", "0", "20") fetches it paged and
        // passes 0 and 20 as the two extra ints. A non-numeric param makes toInt throw
        // NumberFormatException.
        return if (params.size == 1) {
            requestingWidget = true
            api.getWidgetContent(params[0].toInt())
        } else if (params.size == 3) {
            requestingWidget = false
            api.getPagedWidgetContent(params[0].toInt(), params[1].toInt(), params[2].toInt())
        } else {
            //We should never get here
            throw Error("DEV ERROR: Invalid params")
        }
    }

    /**
     * Returns true only for an ApiException whose code TaskHelper counts as a server error, and
     * only after a single-widget request; after a paged request it always returns false.
     */
    override fun returnExceptionOnError(e: Exception) : Boolean {
        return e is ApiException && TaskHelper.isServerError(e.code) && requestingWidget
    }

    /**
     * Trims the title and summary of every item, and does nothing when result or items is null.
     */
    override fun normalise() {
        result?.items?.let {
            for (item in it) {
                item.trimFields()
            }
        }
    }

    inner class ContentSettings {
        @SerializedName("KeyPages")
        private var keyPages = false

        @SerializedName("RandomiseContent")
        private var randomiseContent = false

        @SerializedName("ShowSummary")
        private var showSummary = false

        @SerializedName("SiteViewItemLimit")
        var siteViewItemLimit: Int = 0
            private set
    }

    inner class ContentInfo {

        @SerializedName("Offset")
        var offset : Int = 0
            private set

        @SerializedName("Limit")
        private var limit: Int = 0

        @SerializedName("TotalRecords")
        var totalRecords : Int = 0
            private set
    }

    inner class ContentResult {

        @SerializedName("Info")
        var info: ContentInfo? = null
            private set
        @SerializedName("Items")
        var items: List<ContentItem>? = null
            private set
    }
}
