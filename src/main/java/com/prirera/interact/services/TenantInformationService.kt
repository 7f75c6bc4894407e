/*
 * Decides which tenant the app talks to and caches that tenant's information. The constructor
 * takes a preset URL from manifest meta-data or a default value, or else the URL in the secure
 * token store, and restores any TenantInfo cached as JSON in shared preferences. When nothing is
 * stored or preset, loadTenantUrl asks the URL provider. loadTenantInfo then fetches TenantInfo,
 * shares one pending TaskCompletionSource among callers and persists the result. clearTenantInfo
 * cancels that pending load, and refreshTenant wipes the cached state so the next load starts
 * over.
 */
package com.prirera.interact.services

import android.content.pm.PackageManager
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.BadTenantException
import com.prirera.interact.extensions.isPending
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.ContinueWithSuccess
import com.prirera.interact.helpers.UrlHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDefaultService
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITenantUrlProvider
import com.prirera.interact.models.TenantInfo
import com.prirera.interact.services.intune.IntuneAuthenticationService
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import kotlin.jvm.JvmField

/**
 * Service for dealing with tenants.
 */
class TenantInformationService : ITenantInformationService {

    companion object {
        /**
         * Storage keys.
         */
        private const val TENANT_INFO_KEY = "tenantInfo"
        private const val TENANT_URL_KEY = "tenantUrl"


    }

    /**
     * Services.
     */
    private val tokenService: ISecureTokenService
    private val preferences: ISharedPreferencesService
    private val tenantUrlProvider: ITenantUrlProvider
    private val intuneAuthService: IntuneAuthenticationService

    /**
     * Variables.
     */
    private var tenantUrl: String? = null
        private set(value) {
            field = value
        }
    private var tenantInfo: TenantInfo? = null
        private set(value) {
            field = value
            // Every assignment of non-null info that carries an intuneConfig pushes it to the
            // Intune service, including the restore in init and each successful load.
            value?.intuneConfig?.let { intuneAuthService.setConfig(it) }
        }
    private var loginPath: String? = null
        private set(value) {
            field = value
        }
    /**
     * A flag that indicates whether the tenant url is missing.
     */
    private var tenantMissing: Boolean = false

    /**
     * Task completion source for initializing the tenant.
     */
    @JvmField
    var tenantTcs: TaskCompletionSource<TenantInfo>? = null

    init {
        val serviceLocator = ServiceLocator.getInstance()
        tokenService = serviceLocator.require(ISecureTokenService::class.java)
        preferences = serviceLocator.require(ISharedPreferencesService::class.java)
        tenantUrlProvider = serviceLocator.require(ITenantUrlProvider::class.java)
        intuneAuthService = serviceLocator.require(IntuneAuthenticationService::class.java)
        // A preset URL always wins over a stored one. With neither, tenantUrl stays null and
        // tenantMissing is raised below.
        tenantUrl = when (hasPresetTenantUrl()) {
            true -> readManifestTenantUrl()
            false -> storedTenantUrl
        }

        // Goes through getTenantInfo, so a JSON copy cached by an earlier run is restored and its
        // Intune config applied during construction.
        tenantInfo = getTenantInfo()

        if (tenantUrl == null && !hasPresetTenantUrl()) {
            tenantMissing = true
        }
    }

    override fun clearTenantInfo() {
        tenantUrlProvider.dismiss()
        // Only a pending load is cancelled. The completion callback in loadTenantInfo then finds
        // its source already completed and drops the late result.
        if (tenantTcs.isPending) {
            tenantTcs!!.setCancelled()
        }
    }

    override fun hasTenant(): Boolean {
        // True only when the default value is non-empty; stored or user-entered URLs do not count.
        return !(ServiceLocator.getInstance().require(IDefaultService::class.java).defaultValue.isNullOrEmpty())
    }

    /**
     * Also true when the manifest has no entry but the default value is non-empty, because
     * readManifestTenantUrl falls back to it.
     */
    override fun hasPresetTenantUrl(): Boolean = readManifestTenantUrl().isNullOrEmpty().not()

    override fun refreshTenant() {
        tokenService.removeValue(TENANT_URL_KEY)
        preferences.remove(TENANT_INFO_KEY)
        tenantInfo = null
        // A preset URL is kept, since it comes from the manifest or the default value rather than
        // from storage; only a user-provided one is cleared.
        if (!hasPresetTenantUrl()) {
            tenantUrl = null
        }
    }

    /**
     * Start async task that loads tenant information from the WEB.
     */
    override fun loadTenantInfo(): Task<TenantInfo> {
        // If tenant is already loaded - return it
        if (tenantInfo != null) {
            return Task.forResult(tenantInfo)
        }

        // If tenantTcs is initialized but not completed - return it
        if (tenantTcs == null || tenantTcs!!.task.isCompleted) {
            val tcs = TaskCompletionSource<TenantInfo>()
            tenantTcs = tcs
            createTenantTask().continueWith {
                if (tcs.task.isCompleted) {
                    // This load was already cancelled by clearTenantInfo, so its result is dropped.
                } else if (it.isFaulted) {
                    tcs.setError(it.error)
                } else if (it.isCancelled) {
                    // The first callers' task ends cancelled; callers who ask again receive the
                    // retry's new task.
                    tcs.setCancelled()
                    loadTenantInfo() // <- this will create a new tenantTcs and object and try to load it again.
                } else {
                    tenantInfo = it.result
                    // Both the info JSON and the URL are persisted so the next construction
                    // restores them; a null tenantUrl is stored as an empty string.
                    preferences.putString(TENANT_INFO_KEY, AssetsHelper.toJson(tenantInfo))
                    tokenService.putValue(TENANT_URL_KEY, tenantUrl ?: "")
                    tenantUrlProvider.dismiss()
                    tcs.setResult(tenantInfo)
                }
            }
        }
        return tenantTcs!!.task
    }

    override fun getTenantInfo(): TenantInfo? {
        if (tenantInfo == null) {
            preferences.get(TENANT_INFO_KEY)?.let { serializedObject ->
                if (serializedObject.isNotEmpty())
                    tenantInfo = AssetsHelper.fromJson(serializedObject, TenantInfo::class.java)
            }
        }
        return tenantInfo
    }

    /**
     * Gets a value indicating whether the tenant url has been removed
     * @return true if tenant is missing, false if it is not
     */
    override fun isTenantMissing(): Boolean {
        return tenantMissing
    }

    override fun loadTenantUrl(): Task<String> {
        // A stored URL is returned directly and does not update tenantUrl, loginPath or
        // tenantMissing.
        return storedTenantUrl?.let { Task.forResult(it) } ?: run {
            tokenService.removeValue("localUsername")
            tokenService.removeValue("localPassword")

            if (hasPresetTenantUrl()) Task.forResult(readManifestTenantUrl())
            else TaskCompletionSource<String>().also { tcs ->
                tenantUrlProvider.getTenantUrl().continueWith<Unit>(ContinueWithSuccess(tcs) { foundUrl ->
                    tenantUrl = UrlHelper.extractHost(foundUrl)
                    // tenantUrl keeps the host, and the rest is kept in loginPath for
                    // isLocalLoginRequested.
                    loginPath = UrlHelper.stripAuthority(foundUrl)
                    // Once a URL is found, isTenantMissing reports false from here on, even before
                    // the tenant info loads.
                    tenantMissing = false
                    tenantUrl ?: ""
                })
            }.task
        }
    }

    override fun getTenantName(): String? {
        return tenantUrl
    }

    override fun isLocalLoginRequested(): Boolean {
        // The comparison ignores case but needs the exact path: "/LOCAL-LOGIN" gives true, while
        // "/local-login/" and a null loginPath give false.
        return loginPath != null && loginPath.equals("/local-login", true)
    }

    override fun getTenantBaseUrl(): String {
        return String.format("https://%1\$s/", getTenantName())
    }

    private fun readManifestTenantUrl(): String? {
        // Without a context service the method returns null at once and skips the default-value
        // fallback at the end.
        val appContext = ServiceLocator.getInstance().find(IContextService::class.java)?.appContext ?: (return null)
        var manifestTenantUrl: String? = null

        try {
            val applicationInfo = MAMPackageManagement.getApplicationInfo(appContext.packageManager, appContext.packageName, PackageManager.GET_META_DATA)
            manifestTenantUrl = (applicationInfo.metaData.get(TENANT_URL_KEY) as String?)?.takeIf { it.isNotEmpty() }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return manifestTenantUrl ?: ServiceLocator.getInstance().require(IDefaultService::class.java).defaultValue
    }

    private val storedTenantUrl: String? get() = tokenService.get(TENANT_URL_KEY)

    /**
     * Internal method for creating task.
     */
    private fun createTenantTask(): Task<TenantInfo> {
        return TaskCompletionSource<TenantInfo>().also { tcs ->
            TenantInfo().get().continueWith {
                when {
                    // Every failure of the fetch is reported as BadTenantException, so the
                    // original error is not passed on.
                    it.isFaulted -> tcs.setError(BadTenantException())
                    it.isCancelled -> tcs.setCancelled()
                    else -> it.result.let { taskResult -> if (taskResult.isValidTenant()) tcs.setResult(taskResult) else tcs.setError(BadTenantException()) }
                }
            }
        }.task
    }

    /**
     * A tenant counts as valid only when the result is non-null and has an apiDomain.
     */
    private fun TenantInfo?.isValidTenant() = this?.apiDomain != null
}
