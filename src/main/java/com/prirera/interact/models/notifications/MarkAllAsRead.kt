/*
 * Builds the request that marks every notification as read.
 */
package com.prirera.interact.models.notifications

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class MarkAllAsRead : Requestable<Void?>()
{
    /**
     * Reads no params, and the response is typed Void?, so there is no typed body.
     */
    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void?> =
        api.markAllNotificationsAsRead() as Call<Void?>
}
