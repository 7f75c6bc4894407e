package com.prirera.interact.interfaces

import bolts.Task
import com.prirera.interact.models.TenantInfo

/**
 * Loading methods return Bolts tasks; the name, info and base-URL getters return nullable values
 * that callers must check.
 */
interface ITenantInformationService {
    fun clearTenantInfo()
    fun hasTenant(): Boolean
    fun hasPresetTenantUrl(): Boolean
    fun refreshTenant()
    fun loadTenantInfo(): Task<TenantInfo>

    fun getTenantName(): String?
    fun getTenantInfo(): TenantInfo?
    fun isTenantMissing(): Boolean

    fun loadTenantUrl(): Task<String>
    fun isLocalLoginRequested(): Boolean
    fun getTenantBaseUrl(): String?
}
