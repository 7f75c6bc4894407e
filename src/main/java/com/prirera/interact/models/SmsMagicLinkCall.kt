/*
 * Requestable that sends a stored SmsMagicLink through sendSmsMagicLink and needs no
 * authentication.
 */
package com.prirera.interact.models

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class SmsMagicLinkCall(
    private var smsMagicLink: SmsMagicLink
) : Requestable<Void>() {

    override val requiresAuthentication: Boolean = false

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Void> {
        return api.sendSmsMagicLink(smsMagicLink)
    }
}
