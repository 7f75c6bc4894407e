/*
 * Holds the tenant URL screen's state and turns a submitted entry into a tenant URL for the login
 * provider. Each state change updates a flag and calls render on the attached view, which reads
 * the flags back through the getters. On submit, a numeric short code is looked up first and
 * replaced by the returned domain, while any other entry goes to the provider unchanged.
 */
package com.prirera.interact.login.tenantUrl

import android.content.Context

import bolts.Task

import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.INumericShortCodeService
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ITenantUrlProvider
import com.prirera.interact.models.ShortCodeLookup
import com.prirera.interact.mvp.BasePresenter

class TenantUrlPresenter(private val context: Context) : BasePresenter<ITenantUrlView>(), ITenantUrlPresenter {
    private var focused = false
    override fun isFocused() = focused
    private var submitEnabled = false
    override fun isSubmitEnabled() = submitEnabled
    private var loading = false
    override fun isLoading() = loading
    /**
     * Prefilled from the stored default, or an empty string when none is stored; submitEnabled
     * still starts false until updateUrl runs.
     */
    private var url = ServiceLocator.getInstance()
            .require(ISecureTokenService::class.java)
            .get("tenantUrlDefault") ?: ""
    fun setUrl(value: String) { url = value }
    override fun getUrl() = url
    override fun updateUrl(url: String) {
        this.url = url
        // Any non-empty text enables submit; no format check happens here, since short codes and
        // URLs are told apart only on submit.
        submitEnabled = url.isNotEmpty()

        view?.render()
    }

    override fun submit() {
        // Disabling submit here stops a second button tap or keyboard Next from starting another
        // submit while this one is loading.
        loading = true
        submitEnabled = false
        view?.render()

        val sl = ServiceLocator.getInstance()
        val shortCodeService = sl.require(INumericShortCodeService::class.java)

        if (shortCodeService.isShortCode(url)) {
            lookupShortCode(url)
        } else {
            // Plain URLs go straight to the provider; loading stays set, because only the
            // short-code failure path calls resetLoading.
            sl.require(ITenantUrlProvider::class.java).setTenantUrl(url)
        }
    }

    private fun lookupShortCode(shortCode: String) {
        // checkShortCodeResult returns a Boolean, and onShortCodeChecked reads that Boolean back
        // as task.result; a faulted lookup has no result and counts as not found.
        ServiceLocator.getInstance().require(INumericShortCodeService::class.java)
                .lookupShortCode(shortCode)
                .onSuccess({ checkShortCodeResult(it as Task<Any>) })
                .continueWith({ onShortCodeChecked(it as Task<Any>) })
    }

    private fun onShortCodeChecked(task: Task<Any>) {
        val urlProvider = ServiceLocator.getInstance().require(ITenantUrlProvider::class.java)

        // On success, url already holds the looked-up domain set by checkShortCodeResult, so that
        // domain is what the provider receives.
        if (task.result == true) {
            urlProvider.setTenantUrl(url)
        } else {
            // The continuation may run off the main thread, so resetting the flags and
            // re-rendering is posted to it.
            ThreadHelper.postToMain {
                fallbackToUrlProvider(urlProvider)
            }
        }
    }

    private fun checkShortCodeResult(task: Task<Any>): Boolean {
        val shortCodeLookup = task.result as ShortCodeLookup
        val isValid = shortCodeLookup.found

        if (isValid) {
            // Overwrites the typed short code with the resolved domain; a lookup with found false
            // leaves url unchanged.
            setUrl(shortCodeLookup.domain)
        }

        return isValid
    }

    private fun fallbackToUrlProvider(urlProvider: ITenantUrlProvider) {
        resetLoading()
        urlProvider.retryLogin()
    }

    override fun setFocused(value: Boolean) {
        focused = value
        view?.render()
    }

    fun getCurrentUrl() = url

    fun resetLoading() {
        loading = false
        // Submit is re-enabled whether or not url is empty.
        submitEnabled = true
        view?.render()
    }
}
