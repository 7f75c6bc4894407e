/*
 * Holds one page of comment replies parsed by Gson. Only items is public, while hasResults and
 * info stay private. The nested Request builds the Retrofit call that fetches this page.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

data class BlogCommentReplies (

        @SerializedName("Items")
        val items: List<BlogCommentReply>,

        @SerializedName("HasResults")
        private val hasResults: Boolean,

        @SerializedName("Info")
        private val info: BlogInfo
) {

    class Request : Requestable<BlogCommentReplies>() {
        override fun getCall(api: INetworkApi, vararg params: String): Call<BlogCommentReplies> {
            // params must hold at least three strings that parse as Int. Too few throw an index
            // exception, and a non-number throws NumberFormatException. The page size of 50 and
            // the "descending" argument are fixed for every call.
            return api.getBlogCommentReplies(params[0].toInt(), params[1].toInt(), params[2].toInt(), 50, "descending")
        }
    }
}
