/*
 * Wraps an EmailMagicLink body as a Requestable that passes it to INetworkApi.sendEmailMagicLink
 * without authentication and expects no response body.
 */
package com.prirera.interact.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class EmailMagicLinkCall(private var emailMagicLink: EmailMagicLink) : Requestable<Void>() {
    override val requiresAuthentication: Boolean = false

    /**
     * Ignores params, so the body given at construction is always the one sent.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void> {
        return api.sendEmailMagicLink(emailMagicLink)
    }
}
