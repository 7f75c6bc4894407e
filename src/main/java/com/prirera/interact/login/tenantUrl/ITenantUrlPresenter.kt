/*
 * Contract the tenant URL view uses to read presenter state and forward user input.
 */
package com.prirera.interact.login.tenantUrl

interface ITenantUrlPresenter {
    fun isSubmitEnabled(): Boolean
    fun isLoading(): Boolean

    fun submit()
    fun setFocused(focused: Boolean)
    fun isFocused(): Boolean
    fun getUrl(): String
    fun updateUrl(url: String)
}
