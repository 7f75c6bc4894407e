/*
 * Builds the request that marks one notification as unread.
 */
package com.prirera.interact.models.notifications

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class MarkAsUnread : Requestable<Void?>()
{
    /**
     * params[0] is passed unparsed as the notification id string, and an empty params array
     * throws.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> =
        api.markNotificationAsUnread(params[0]) as Call<Void?>
}
