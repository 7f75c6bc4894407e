/*
 * Requestable that fetches the unread notification count through INetworkApi.getNotificationCount,
 * reading it from the Count key.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class NotificationCount : Requestable<NotificationCount?>() {

    @SerializedName("Count")
    var unreadCount = 0

    override fun getCall(api: INetworkApi, vararg params: String): Call<NotificationCount?> {
        // Takes no params; passing any throws an Error.
        if (params.isNotEmpty()) throw Error("DEV ERROR: Invalid params")
        return api.getNotificationCount() as Call<NotificationCount?>
    }

}
