/*
 * Requestable that sends an email body to INetworkApi.requestUsernameReminder without
 * authentication and expects no response body; any params are ignored.
 */
package com.prirera.interact.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class ForgotUsername (private var email: EmailModelToPassIntoRetrofit) : Requestable<Void>() {
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void> {
        return api.requestUsernameReminder(email)
    }

    override val requiresAuthentication: Boolean
        get() = false
}
