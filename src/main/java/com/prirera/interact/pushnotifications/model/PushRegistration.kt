/*
 * Request for push registration: getCall sends this object, carrying PnsHandle, to the register or
 * unregister endpoint chosen by the flag, and ignores params.
 */
package com.prirera.interact.pushnotifications.model

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class PushRegistration(pnsHandle: String, private val register: Boolean) : Requestable<Void>() {
    var PnsHandle: String = pnsHandle

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void> {
        return (if (register) api.registerPushNotifications(this) else api.unregisterPushNotifications(this)) as Call<Void>
    }
}
