/*
 * Holds the paging metadata from the JSON "TotalResults", "Limit" and "Offset" keys, with value
 * equality over those three numbers.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName

class BlogInfo {
    /**
     * All three fields are private, with no getters, so outside code can only compare or print
     * them.
     */
    @SerializedName("TotalResults")
    private val totalResults = 0

    @SerializedName("Limit")
    private val limit = 0

    @SerializedName("Offset")
    private val offset = 0

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is BlogInfo) return false

        if(this.totalResults != other.totalResults) return false

        if(this.limit != other.limit) return false

        if(this.offset != other.offset) return false

        return true
    }

    /**
     * Folds the fields in equals order. For example, totalResults 10, limit 5 and offset 0 give
     * 31*10+5 = 315, then 31*315+0 = 9765.
     */
    override fun hashCode(): Int {
        var res = totalResults.hashCode()
        res = 31 * res + limit.hashCode()
        res = 31 * res + offset.hashCode()
        return res
    }

    override fun toString(): String {
        return "BlogInfo(totalResults=$totalResults, limit=$limit, offset=$offset)"
    }
}
