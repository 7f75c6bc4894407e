/*
 * Builds network API clients for a tenant, either from a domain and guid or from TenantInfo with
 * an auth-token flag (this form may return null). It also exposes the current tenant values and
 * client, and reports network availability.
 */
package com.prirera.interact.interfaces

import com.prirera.interact.api.INetworkApi
import com.prirera.interact.models.TenantInfo

import okhttp3.OkHttpClient

interface IRetrofitBuilder {

    val tenantDomain: String?
    val tenantGuid: String?
    val httpClient: OkHttpClient?

    fun createNetworkApi(tenantDomain: String, tenantGuid: String): INetworkApi

    fun createNetworkApiForTenant(info: TenantInfo, requiresAuthToken: Boolean): INetworkApi?

    fun isNetworkAvailable(): Boolean
}
