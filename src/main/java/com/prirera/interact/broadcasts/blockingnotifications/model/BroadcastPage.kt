/*
 * Gson model of a single broadcast's page, fetched through INetworkApi.getBroadcastPage as a
 * Requestable.
 */
package com.prirera.interact.broadcasts.blockingnotifications.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable

import retrofit2.Call

class BroadcastPage : Requestable<BroadcastPage>() {
    /**
     * Keys missing from the response keep these defaults; the nullable types let explicit JSON
     * nulls through.
     */
    @SerializedName("BroadcastId")
    var broadcastId: Int? = 0

    @SerializedName("BroadcastTitle")
    var broadcastTitle: String? = ""

    @SerializedName("PageBody")
    var pageBody: String? = ""

    @SerializedName("PageUrl")
    var pageUrl: String? = ""

    @SerializedName("AcknowledgeUrl")
    var acknowledgeUrl: String? = ""

    @SerializedName("TrackAcknowledgements")
    var trackAcknowledgements: Boolean? = false

    @SerializedName("CurrentUserHasAcknowledged")
    var currentUserHasAcknowledged: Boolean? = false

    // region: Requestable

    override fun getCall(api: INetworkApi, vararg arguments: String): Call<BroadcastPage> {
        // The first argument is required and used as the page key; calling with no arguments
        // throws ArrayIndexOutOfBoundsException.
        return api.getBroadcastPage(arguments[0]) as Call<BroadcastPage>
    }

    // endregion: Requestable
}
