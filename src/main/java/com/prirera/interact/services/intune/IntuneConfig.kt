/*
 * Holds the login scope, client id and tenant id. Gson fills them from the JSON fields LoginScope,
 * ClientId and TenantId, and an absent field stays null.
 */
package com.prirera.interact.services.intune

import com.google.gson.annotations.SerializedName

class IntuneConfig {

    @SerializedName("LoginScope")
    private var apiLoginScope: String? = null
    fun getLoginScope() = apiLoginScope

    @SerializedName("ClientId")
    private var clientId: String? = null
    fun getClientId() = clientId

    @SerializedName("TenantId")
    private var tenantId: String? = null
    fun getTenantId() = tenantId
}
