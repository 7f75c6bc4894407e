/*
 * Builds the Retrofit call that removes a like from a blog comment, mirroring LikeBlogPostComment
 * with the same three numeric params.
 */
package com.prirera.interact.blogs.comments.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class UnLikeBlogPostComment : Requestable<Void?>() {
    /**
     * Each of the three params must parse as an Int. Non-numeric text throws
     * NumberFormatException, which is an IllegalArgumentException, and a missing param throws an
     * index exception.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> {
        return api.unlikeBlogComment(params[0].toInt(),
                params[1].toInt(),
                params[2].toInt())
    }
}
