package com.prirera.interact.blogs.comments.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class LikeBlogPostCommentReply : Requestable<Void?>() {

    /**
     * Needs four integer-string params: blog id, post id, comment id and reply id.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> {
        return api.likeBlogCommentReply(params[0].toInt(),
                params[1].toInt(),
                params[2].toInt(),
                params[3].toInt())
    }
}
