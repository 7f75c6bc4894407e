/*
 * Requestable whose call likes a blog post through INetworkApi.likeBlogPost, with no response
 * body.
 */
package com.prirera.interact.blogs

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class LikeBlogPostItem : Requestable<Void?>() {
    @Throws(IllegalArgumentException::class)
    protected override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> {
        // Two params are required, each parsed with toInt.
        return api.likeBlogPost(params[0].toInt(), params[1].toInt())
    }
}
