/*
 * Models one page of blog comments as Gson reads it, with the item list, a results flag and paging
 * info in BlogInfo. It also extends Requestable, so an instance builds the Retrofit call that
 * fetches this same type.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class BlogComments : Requestable<BlogComments>() {

    @SerializedName("Items")
    var items: List<BlogComment>? = null

    @SerializedName("HasResults")
    var hasResults: Boolean = false

    @SerializedName("Info")
    var info : BlogInfo? = null

    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }

        // Compares exact runtime classes, so a subclass instance never equals a BlogComments.
        if(BlogComments::class.java != other?.javaClass) {
            return false
        }

        other as BlogComments

        if(this.items != other.items) {
            return false
        }

        if(this.hasResults != other.hasResults) {
            return false
        }

        if(this.info != other.info) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // A null items list hashes as 0, matching equals, which treats two null lists as equal.
        var res = items?.hashCode() ?: 0
        res = 31 * res + hasResults.hashCode()
        res = 31 * res + (info?.hashCode() ?: 0)
        return res
    }

    override fun toString(): String {
        return "BlogComments(items=$items, hasResults=$hasResults, info=$info)"
    }

    /**
     * Needs at least two numeric params. For example, ("12", "34") becomes getBlogComments(12, 34,
     * 50, "descending"). Too few params throws an index exception, and non-numeric text throws
     * NumberFormatException from toInt.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<BlogComments> {
        return api.getBlogComments(params[0].toInt(),
                params[1].toInt(),
                50,
                "descending")
    }
}
