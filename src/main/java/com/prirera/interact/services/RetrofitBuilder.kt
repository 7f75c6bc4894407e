/*
 * Builds Retrofit INetworkApi instances over OkHttp, one bound to a tenant domain and one bound to
 * a tenant's API domain with optional bearer authorization. createNetworkApiForTenant keeps the
 * last api and reuses it while the API domain, tenant guid and auth flag stay unchanged. When
 * authorization is required, that client is also given to the image cache and exposed through
 * httpClient. Interceptors stamp every request with User-Agent and X-Tenant headers, add a bearer
 * token when asked and logged in, and report 401 responses to the authentication service. A
 * LogoutEvent on the bus drops the exposed client.
 */
package com.prirera.interact.services

import com.prirera.interact.ServiceLocator
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.extensions.registerOnUi
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IImageCache
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.models.TenantInfo
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * build OkHttpClient for retrofit api
 *
 */
class RetrofitBuilder : IRetrofitBuilder {
    private val imageCache: IImageCache

    /**
     * Together with apiDomain and authRequired, this forms the key that decides whether
     * createNetworkApiForTenant can return the cached api.
     */
    private var currentTenantGuid: String? = null
    private var networkApi: INetworkApi? = null
    private var authRequired = false
    /**
     * Set only when an authorized client is built, and nulled by onLogOut.
     */
    override var httpClient: OkHttpClient? = null
        private set
    private var apiDomain: String? = null
    override var tenantDomain: String? = null
        private set

    /**
     * base url for api service
     */
    private fun baseUrl(): String {
        // tenantGuid reads apiDomain, so the host here is the API domain, which must be assigned
        // before this is called.
        return "https://${tenantGuid}/"
    }

    /**
     * api domain
     */
    override val tenantGuid get() = apiDomain

    /**
     * create new request client for selected domain
     *
     * @param tenantDomain tanant domain
     * @param tenantGuid api guid
     */
    override fun createNetworkApi(tenantDomain: String, tenantGuid: String): INetworkApi {
        // Only the domain is recorded. The api built here is not cached, so each call creates a
        // new client and Retrofit instance.
        this.tenantDomain = tenantDomain

        // No authorization header and no 401 handling here, unlike the tenant client, and with
        // shorter ten-second timeouts.
        val httpClient = OkHttpClient().newBuilder()
            .addInterceptor(TenantGuidInterceptor(tenantGuid, false))
            .addInterceptor(HttpLoggingInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        val retroFit = Retrofit.Builder()
            .baseUrl("https://$tenantDomain/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        return retroFit.create(INetworkApi::class.java)
    }

    /**
     * whether the device has a network connection
     */
    override fun isNetworkAvailable() = DeviceHelper.isNetworkAvailable()

    /**
     * create network api with authorization
     *
     * @param info selected user tenant info
     * @param requiresAuthToken should add auth data to requests
     */
    override fun createNetworkApiForTenant(
        info: TenantInfo,
        requiresAuthToken: Boolean
    ): INetworkApi? {
        // All three values must match the last build. A change in any one, including the auth flag
        // alone, rebuilds the client.
        if (tenantGuid == info.apiDomain
            && currentTenantGuid == info.tenantGuid
            && authRequired == requiresAuthToken
        ) {
            return networkApi
        }

        // These fields are assigned before baseUrl() runs, because baseUrl reads apiDomain through
        // tenantGuid.
        apiDomain = info.apiDomain
        currentTenantGuid = info.tenantGuid
        authRequired = requiresAuthToken

        val client = OkHttpClient().newBuilder()
            .addInterceptor(TenantGuidInterceptor(info.tenantGuid, authRequired))
            .addInterceptor(AuthFailedInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        networkApi = Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build().create(INetworkApi::class.java)

        // An unauthenticated build leaves httpClient and the image cache's client as they were.
        if (authRequired) {
            imageCache.setHttpClient(client)
            httpClient = client
        }

        return networkApi

    }

    /**
     * logout callback to clean caches
     *
     * @param logoutEvent logged out callback from the bus
     */
    @Subscribe
    fun onLogOut(logoutEvent: LogoutEvent) {
        // Only the exposed client is cleared. The cached api and its key fields are left as they
        // are.
        httpClient = null
    }

    /**
     * interceptor to setup tenant domain for api
     */
    class TenantGuidInterceptor(
        private val guid: String,
        private val requiresAuth: Boolean
    ) : Interceptor {

        /**
         * @see Interceptor
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val requestBuilder = original.newBuilder()
                .removeHeader("User-Agent")// do not duplicate User-Agent
                .addHeader("User-Agent", DeviceHelper.userAgent)
                .addHeader("X-Tenant", guid)
            val authService = ServiceLocator.getInstance().require(IAuthenticationService::class.java)

            // Login state and token are read on each request, so a token changed after the client
            // was built is still used.
            if (requiresAuth && authService.isLoggedIn()) {
                requestBuilder.addHeader("Authorization", "Bearer ${authService.getToken()}")
            }

            val request = requestBuilder.build()
            val response = chain.proceed(request)

            return response
        }
    }

    /**
     * callback if authentication failed
     */
    class AuthFailedInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())

            // The 401 response is still returned to the caller after notifying the authentication
            // service.
            if (response.code == 401) {
                ServiceLocator.getInstance().require(IAuthenticationService::class.java)
                    .onSessionExpired()
            }

            return response
        }
    }

    init {
        // The image cache is resolved once here, and setHttpClient is used later only for
        // authorized clients.
        imageCache = ServiceLocator.getInstance().require(IImageCache::class.java)

        ServiceLocator.getInstance().require(Bus::class.java)
            .registerOnUi(this)
    }
}
