/*
 * Models the person blog-listing response and builds its request; SerializedName maps each field
 * to its JSON key.
 */
package com.prirera.interact.personprofile.blog

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.comments.models.BlogInfo
import com.prirera.interact.home.interfaces.IWidgetItem
import retrofit2.Call

class GetPersonBlogListings : Requestable<GetPersonBlogListings>(), IWidgetItem {

    @SerializedName("HasResults")
    var hasResults = false

    @SerializedName("Info")
    var info: BlogInfo? = null

    @SerializedName("Items")
    var items: List<BlogPostItem>? = null

    override fun getCall(api: INetworkApi, vararg params: String): Call<GetPersonBlogListings> {
        // params[0] is the person id and params[1] the post count; non-numeric text throws
        // NumberFormatException, and fewer than two params throws an index error.
        return api.getPersonBlogListings(params[0].toInt(), true, params[1].toInt()) as Call<GetPersonBlogListings>
    }
}
