/*
 * Wraps the homepage layout response, a list of widgets fetched through the network API.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable

import retrofit2.Call

class Widgets : Requestable<Widgets>() {
    @SerializedName("Widgets")
    lateinit var widgets: List<Widget>

    override fun normalise() {
        super.normalise()

        // A response without "Widgets" leaves the lateinit unset, so it becomes an empty list.
        if (!this::widgets.isInitialized)
            widgets = mutableListOf()
    }

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Widgets> {
        // params[0] must be a decimal integer; a non-number throws NumberFormatException, a
        // subclass of IllegalArgumentException.
        return api.getHomepageLayout(params[0].toInt()) as Call<Widgets>
    }
}
