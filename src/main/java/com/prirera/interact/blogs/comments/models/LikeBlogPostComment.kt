/*
 * Builds the Retrofit call that likes a blog comment, with a Void? response type because no body
 * is used.
 */
package com.prirera.interact.blogs.comments.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class LikeBlogPostComment : Requestable<Void?>() {

    /**
     * NumberFormatException from toInt is a subclass of IllegalArgumentException, so the declared
     * type covers non-numeric params. Fewer than three params throws an index exception instead.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> {
        return api.likeBlogComment(params[0].toInt(),
                params[1].toInt(),
                params[2].toInt())
    }
}
