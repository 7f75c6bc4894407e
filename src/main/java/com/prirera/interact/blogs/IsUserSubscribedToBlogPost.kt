/*
 * Requestable whose call asks INetworkApi whether the user is subscribed to a blog.
 */
package com.prirera.interact.blogs

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class IsUserSubscribedToBlogPost : Requestable<Boolean?>() {
    @Throws(IllegalArgumentException::class)
    protected override fun getCall(api: INetworkApi, vararg params: String): Call<Boolean?> {
        // Both params must exist and parse as Int.
        return api.isSubscribedToBlog(params[0].toInt(), params[1].toInt())
    }
}
