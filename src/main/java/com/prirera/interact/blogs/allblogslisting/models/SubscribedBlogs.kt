/*
 * Holds the subscribed-blogs response that Gson maps from the Items, Info and HasResults keys. The
 * request it makes comes from getCall.
 */
package com.prirera.interact.blogs.allblogslisting.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.comments.models.BlogInfo
import com.prirera.interact.home.interfaces.IWidgetItem
import retrofit2.Call

/**
 *Gets Subscribed Blogs
 */
class SubscribedBlogs : Requestable<SubscribedBlogs>(),
    IWidgetItem {

    @SerializedName("Items")
    var items: List<BlogPostItem>? = null

    @SerializedName("Info")
    var info: BlogInfo? = null

    @SerializedName("HasResults")
    var hasResults: Boolean = false

    /**
     * Parses the first string parameter as the count, so "6" becomes 6, and always sends 0 as the
     * second argument. A non-numeric value throws NumberFormatException.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<SubscribedBlogs> {
        return api.getSubscribedBlogs(params[0].toInt(),0)
    }

}
