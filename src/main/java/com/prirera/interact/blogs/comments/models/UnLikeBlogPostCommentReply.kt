/*
 * Builds the Retrofit call that removes a like from one reply to a blog post comment.
 */
package com.prirera.interact.blogs.comments.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class UnLikeBlogPostCommentReply : Requestable<Void?>() {
    /**
     * Takes the same four integer-string params as LikeBlogPostCommentReply.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> {
        // A param that is not an integer string makes toInt throw NumberFormatException.
        return api.unlikeBlogCommentReply(params[0].toInt(),
                params[1].toInt(),
                params[2].toInt(),
                params[3].toInt())
    }
}
