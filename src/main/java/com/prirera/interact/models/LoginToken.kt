/*
 * Requestable whose call fetches a login token through INetworkApi.getLoginToken and ignores
 * params; the response is read into this same class.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import kotlin.jvm.JvmField
import retrofit2.Call

class LoginToken : Requestable<LoginToken>() {
    @SerializedName("login_token")
    @JvmField
    var token: String? = null
    override fun getCall(api: INetworkApi, vararg params: String): Call<LoginToken> = api.getLoginToken()
}
