/*
 * Fetches application links through INetworkApi.getApplinks(); normalise() then resolves colours
 * for every returned ApplicationLinks item and exposes the first one as applicationLinks.
 */
package com.prirera.interact.applinks.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable

import retrofit2.Call

class ApplinksRequest : Requestable<ApplinksRequest>() {

    @SerializedName("HasResults")
    var hasResults: Boolean = false

    @SerializedName("Items")
    var items: List<ApplicationLinks>? = null

    /**
     * normalise() sets this only when items is non-empty; otherwise it keeps its earlier value,
     * null by default, so callers must check for null.
     */
    var applicationLinks: ApplicationLinks? = null

    override fun getCall(api: INetworkApi, vararg params: String): Call<ApplinksRequest> {
        return api.getApplinks()
    }

    override fun normalise() {
        if (items != null) {
            if (items!!.isNotEmpty()) {
                for (links in items!!) {
                    links.resolveColours()
                }

                // use the first item as the applicationLinks.
                applicationLinks = items!![0]
            }
        }
    }
}
