/*
 * Requestable that searches mentions through INetworkApi.searchMentions; the response is read into
 * this class's results, search term and total count.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class Mentions : Requestable<Mentions?>() {

    @SerializedName("SearchResults")
    var searchResults: List<MentionItem>? = null

    @SerializedName("SearchTerm")
    var searchTerm: String? = null

    @SerializedName("TotalResults")
    var totalResults = 0

    override fun getCall(api: INetworkApi, vararg params: String): Call<Mentions?> {
        // Exactly two params are required, passed in order as searchMentions' two arguments; any
        // other count throws an Error, not an Exception.
        if (params.size != 2) {
            throw Error("DEV ERROR: Invalid params")
        }
        return api.searchMentions(params[0], params[1])
    }

}
