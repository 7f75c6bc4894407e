/*
 * Runs SAML sign-in in a web view. Construction finds the tenant's SAML provider whose id equals
 * samlId. url points the page at the tenant's /saml endpoint, with that provider's urn and a
 * return path of /generateapitoken. The nested SamlWebViewClient shows progress while pages load,
 * asks for HTTP auth credentials in a dialog, and rewrites redirects so they come back to that
 * path. When that path loads, it reads the page body through SamlResult and passes the token to
 * ISamlProvider. The progress and credentials-submitted flags live here, and setting progress
 * redraws the view.
 */
package com.prirera.interact.login.samllogin

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.prirera.channel4Moss.R
import com.prirera.interact.InteractApplication
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.api.ICallback
import com.prirera.interact.extensions.replaceQueryParameter
import com.prirera.interact.helpers.UrlHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.ISamlProvider
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.SamlInfo
import com.prirera.interact.mvp.BasePresenter
import com.microsoft.intune.mam.client.app.MAMPendingIntent

import java.net.URLEncoder

internal class SamlLoginPresenter(
    private val activity: Activity,
    samlId: String
) : BasePresenter<ISamlLoginView>(), ISamlLoginPresenter {

    private val samlInfo: SamlInfo
    private val samlProvider: ISamlProvider = ServiceLocator.instance.require(ISamlProvider::class.java)
    private val tenantService: ITenantInformationService

    private var credentialsSubmitted = false
    private var progressVisible = false

    /**
     * True only with a preset tenant URL and no login required, meaning autoLogin is on and this
     * provider is the default, or the tenant info is null (see isLoginRequired).
     */
    val isAutoLoginOnSingleTenant: Boolean
        get() = !isLoginRequired() && tenantService.hasPresetTenantUrl()

    val title: String
        get() {
            // Missing tenant info gives an empty title, so it falls back to login_sso, just as a
            // null or blank displayName does.
            var title = if (tenantService.getTenantInfo() != null) samlInfo.displayName else ""
            if (title == null || title.trim { it <= ' ' }.isEmpty()) {
                title = activity.getString(R.string.login_sso)
            }

            return title
        }

    /**
     * buildEntityIdQuery ends with &, so returnUrl is appended directly. For urn a:b the query is
     * EntityId=a%3Ab&returnUrl=%2Fgenerateapitoken, where %2F is an encoded slash.
     */
    override val url: String
        get() = "https://" + UrlHelper.extractHost(tenantService.getTenantName()) + "/saml?" + buildEntityIdQuery() + "returnUrl=%2Fgenerateapitoken"

    init {
        tenantService = ServiceLocator.instance.require(ITenantInformationService::class.java)

        var samlInfo: SamlInfo? = null
        val info = tenantService.getTenantInfo()
        if (info != null && info.samlProviders != null) {
            // Linear scan in which the first provider with a matching id wins.
            for (current in info.samlProviders!!) {
                if (current.id == samlId) {
                    samlInfo = current
                    break
                }
            }
        }

        var samlInfoMissing = false
        if (samlInfo == null) {
            // An empty SamlInfo keeps samlInfo non-null, and the flag sends this case to
            // restartApp below.
            samlInfo = SamlInfo()
            samlInfoMissing = true
        }
        this.samlInfo = samlInfo

        // a screen recreated while the app is in the background, or an unknown SAML provider,
        // forces a restart
        if (!InteractApplication.foreground || samlInfoMissing) {
            restartApp()
        }
    }

    private fun isLoginRequired(): Boolean {
        val info = tenantService.getTenantInfo()

        // Null tenant info is logged as an error and treated as no login required. Otherwise login
        // is required unless autoLogin is on and this provider is the default.
        return if (info == null) {
            ServiceLocator.instance.require(IAnalyticsService::class.java).logError(
                Exception(
                    "IM-2744 - Null TenantInfo found.  CurrentTenantUrl is " + tenantService.getTenantName() +
                            ", CurrentWebDomain " + tenantService.getTenantBaseUrl()
                )
            )
            false
        } else {
            !info.autoLogin || !samlInfo.isDefaultProvider
        }
    }

    private fun goBackOrCancel() {
        val tenantService = ServiceLocator.instance.require(ITenantInformationService::class.java)

        // With a preset tenant, the task is moved to the background instead of finishing.
        // Otherwise the provider fails the pending login with ChangeUrlSelectedException.
        if (tenantService.hasPresetTenantUrl()) {
            activity.moveTaskToBack(true)
        } else {
            samlProvider.selectChangeUrl()
        }
    }

    private fun restartApp() {
        val mainActivity = Intent(activity, MainActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK makes MainActivity start as the only activity of a
        // fresh task.
        mainActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

        val mAlarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // the alarm carries this intent.
        val mPendingIntent = MAMPendingIntent.getActivity(activity, 123456, mainActivity, PendingIntent.FLAG_CANCEL_CURRENT)

        // The alarm fires at the current time, so MainActivity is launched once the process exits
        // on the next line.
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent)
        Runtime.getRuntime().exit(0)
    }

    private fun buildEntityIdQuery(): String {
        return "EntityId=" + URLEncoder.encode(samlInfo.urn, "utf-8") + "&"
    }

    override fun createWebViewClient(): WebViewClient = SamlWebViewClient(this)

    fun isCredentialsSubmitted(): Boolean = credentialsSubmitted

    fun onBackPressed() {
        val view = view

        // Order matters: web history is unwound first, then login options are shown if login is
        // required, and goBackOrCancel runs otherwise.
        if (view?.canGoBack() == true) {
            view.goBack()
        } else if (isLoginRequired()) {
            samlProvider.selectLoginOptions()
        } else {
            goBackOrCancel()
        }
    }

    fun refreshView() {
        view?.refresh()
    }

    override fun isProgressVisible(): Boolean = progressVisible

    fun setCredentialsSubmitted(submitted: Boolean) {
        credentialsSubmitted = submitted
    }

    override fun setProgressVisible(show: Boolean) {
        // With no view attached, only the flag changes. Otherwise the view re-reads it through
        // isProgressVisible.
        progressVisible = show

        refreshView()
    }

    class SamlWebViewClient(private val presenter: SamlLoginPresenter) : WebViewClient() {

        private val samlProvider: ISamlProvider = ServiceLocator.instance.require(ISamlProvider::class.java)

        private fun deliverToken(results: Array<out String?>) {
            // Only the first element is used, since SamlResult calls back with a single token.
            val token = results[0]
            samlProvider.setSamlToken(token)
        }

        private fun onCredentialsEntered(handler: HttpAuthHandler?, dialogLayout: View, dialogInterface: DialogInterface, i: Int) {
            // Set before proceed so that onPageFinished on the token endpoint knows the
            // credentials dialog was used.
            presenter.setCredentialsSubmitted(true)
            presenter.setProgressVisible(true)

            // With a null handler only the flags change. A missing field passes a null name or
            // password.
            if (handler != null) {
                val editTextName = dialogLayout.findViewById<EditText>(R.id.username)
                val editTextPass = dialogLayout.findViewById<EditText>(R.id.password)
                handler.proceed(editTextName?.text?.toString(), editTextPass?.text?.toString())
            }
        }

        private fun onCredentialsCancelled(dialogInterface: DialogInterface, i: Int) {
            // Cancelling the dialog is handled exactly like the back button.
            presenter.onBackPressed()
        }

        /**
         * Reads the token out of the page body once the token endpoint has loaded.
         */
        override fun onPageFinished(view: WebView, url: String) {
            // Progress is cleared for every page, then turned back on for the token endpoint and
            // left on while the body is read.
            presenter.setProgressVisible(false)

            if (url.endsWith("/generateapitoken")) {
                presenter.setProgressVisible(true)
                // evaluateJavascript returns the body as a JSON string literal, which SamlResult
                // unescapes before extracting the token.
                view.evaluateJavascript("(function(){return window.document.body.outerHTML})();", SamlResult(ICallback { this.deliverToken(it) }))

                // Only logins that went through the credentials dialog mark a broadcast check as
                // pending on the application.
                if (presenter.isCredentialsSubmitted()) {
                    (view.context.applicationContext as InteractApplication).setBroadcastCheckPending(true)
                }
            }
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            presenter.setProgressVisible(true)
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            val context = ContextThemeWrapper(view!!.context, R.style.AppTheme)

            val builder = AlertDialog.Builder(context)
            val dialogLayout = LayoutInflater.from(view.context).inflate(R.layout.dialog_saml_login, view, false)
            // The dialog is not cancelable, so it closes only through sign-in or cancel. The
            // layout uses the web view as parent only for layout params and is not attached to it.
            builder.setCancelable(false)
                .setView(dialogLayout)
                .setPositiveButton(R.string.btnSignIn) { dialogInterface, i -> onCredentialsEntered(handler, dialogLayout, dialogInterface, i)
                }.setNegativeButton(R.string.cancel) { dialogInterface, i -> onCredentialsCancelled(dialogInterface, i)
                }.show()
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true after loadUrl stops WebView from loading the original request, while
            // false lets it load normally.
            if (request.url.queryParameterNames.contains("RedirectUrl")) {
                val url = request.url.replaceQueryParameter("RedirectUrl", "returnUrl")
                view.loadUrl(url.toString())
                return true
            } else if (request.url.toString().endsWith("/SignIn")) {
                view.loadUrl("${request.url}?returnUrl=%2Fgenerateapitoken")
                return true
            }
            return false
        }
    }
}
