/*
 * Requests an access token, choosing the API call from the grant type fixed at construction and
 * the number of params given to getCall. The same object is also the response type, so Gson fills
 * the token fields after the call, while the transient grantType stays out of serialization. Any
 * grant type or param count without a matching branch throws IllegalArgumentException.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

open class AuthToken(@Transient val grantType: String) : Requestable<AuthToken>() {

    constructor() : this("")

    companion object {
        const val GrantPassword = "password"
        const val GrantRefreshToken = "refresh_token"
        const val GrantExchangeToken = "urn:ietf:params:oauth:grant-type:token-exchange"
        const val GrantAuthCode = "authorization_code"
        const val MagicLinkContext = "magiclink"
    }

    /**
     * Fixed at false for token requests, and the private setter stops callers from changing it.
     */
    final override var requiresAuthentication: Boolean = false
        private set

    @SerializedName("access_token")
    @JvmField
    var accessToken: String? = null
    @SerializedName("refresh_token")
    @JvmField
    var refreshToken: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null
        private set
    @SerializedName("expires_in")
    var expiresIn: String? = null
        private set
    var expires: String? = null
        private set
    var tenant: String? = null
        private set
    var issued: String? = null
        private set

    override fun getCall(api: INetworkApi, vararg params: String) : Call<AuthToken> {
        // Example: with GrantPassword, two params call requestTokenWithPassword, three params call
        // requestTokenWithOtp and also pass the third param, and one param throws.
        when (grantType) {
            GrantRefreshToken -> return if (params.size == 1) {
                api.refreshAuthToken(GrantRefreshToken, params[0])
            } else {
                throw IllegalArgumentException("AuthToken param error")
            }
            GrantExchangeToken -> return if (params.size == 2) {
                api.requestTokenExchange(GrantExchangeToken, params[0], params[1])
            } else {
                throw IllegalArgumentException("AuthToken param error")
            }
            GrantPassword -> return if (params.size == 2) {
                api.requestTokenWithPassword(GrantPassword, params[0], params[1])
            } else if (params.size == 3) {
                api.requestTokenWithOtp(GrantPassword, params[0], params[1], params[2])
            } else {
                throw IllegalArgumentException("AuthToken param error")
            }
            GrantAuthCode -> return if (params.size == 1) {
                // The auth code path always adds MagicLinkContext as the third argument.
                api.requestTokenWithCode(GrantAuthCode, params[0], MagicLinkContext)
            } else {
                throw IllegalArgumentException("AuthToken param error")
            }
            else -> throw IllegalArgumentException("AuthToken param error")
        }
    }
}
