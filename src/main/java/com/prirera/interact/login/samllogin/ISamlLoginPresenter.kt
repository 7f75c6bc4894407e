/*
 * Contract the SAML login view uses to get its start URL, WebViewClient and progress state.
 */
package com.prirera.interact.login.samllogin

import android.webkit.WebViewClient

interface ISamlLoginPresenter {

    val url: String

    fun createWebViewClient(): WebViewClient

    fun isProgressVisible(): Boolean

    fun setProgressVisible(show: Boolean)
}
