/*
 * A WebView client that sends tapped links to native app sections, the external browser or back
 * into the web view. It fetches GET requests on the tenant's API domain through the app's OkHttp
 * client, and reports progress, back history and page titles to its callbacks and host. The tenant
 * and API URL prefixes are built once at construction. Flags set during navigation then steer
 * later loads: auth redirect seen, stay on the web view, and POST matched to the original URL.
 * When a page is reached back on the tenant site after a matching POST, the view is hidden at
 * commit and three scripts strip header elements. The view is shown again only after all three
 * scripts have called back.
 */
package com.prirera.interact.helpers

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.NestedScrollView
import com.prirera.interact.ServiceLocator
import com.prirera.interact.api.ICallback
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWebRouteService
import com.prirera.interact.interfaces.IWebViewHost
import com.prirera.interact.navigation.SectionTypeWebView
import okhttp3.Response
import okhttp3.ResponseBody
import java.util.Locale

class CustomWebViewClient(
    private val webView: WebView,
    private val needsUrlHandling: Boolean,
    private val showProgress: ICallback<Boolean>,
    private val historyChanged: ICallback<Boolean>? = null,
    private val scrollView: NestedScrollView? = null
) : WebViewClient() {
    private var host: IWebViewHost? = null
    /**
     * Set once a section asks to stay on the web view, after which every later link loads here
     * without a header. It is never reset.
     */
    private var loadInWebView: Boolean = false
    private var serviceUrlLoaded: Boolean = false
    /**
     * Set when an auth redirect URL is seen or a route has been resolved, and never cleared. After
     * that, tenant links skip route resolution.
     */
    private var authRedirected: Boolean = false
    /**
     * True when a POST to the tenant host targets the page's original URL. It is cleared at the
     * end of each onPageFinished.
     */
    private var originalUrlMatched: Boolean = false
    private val webRouteService: IWebRouteService = ServiceLocator.getInstance().require(IWebRouteService::class.java)
    private val apiUrlPrefix: String

    private val tenantUrlPrefix: String

    private val removeElementScripts = arrayOf(
        "var element = document.getElementById('statusBar'); element.parentElement.removeChild(element);",
        "var element = document.getElementById('header'); element.parentElement.removeChild(element);",
        "var element = document.getElementById('breadcrumb_bg'); element.parentElement.removeChild(element);"
    )

    init {
        val tenantService: ITenantInformationService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)
        apiUrlPrefix = tenantService.getTenantInfo()?.let { "https://${it.apiDomain}/".lowercase(Locale.ENGLISH) }
            ?: ""

        tenantUrlPrefix = tenantService.getTenantInfo()?.let { "https://${tenantService.getTenantName()}/".lowercase(Locale.ENGLISH) }
            ?: ""
    }

    /**
     * Counts the header-removal script callbacks for the current page. It is reset before each
     * batch of scripts runs.
     */
    private var scriptsRun: Int = 0

    fun setHost(host: IWebViewHost?) {
        this.host = host
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // The view is hidden before the header-stripping scripts run, so the header is never seen
        // on screen.
        if (isBackToTenantPage() && view != null) {
            view.visibility = View.INVISIBLE
        }
        // The history callback receives true when the view has no back history.
        historyChanged?.call(*arrayOf(!view!!.canGoBack()))
    }

    @SuppressLint("NewApi")
    override fun onPageFinished(view: WebView, url: String) {
        // Scrolls the enclosing scroll view if one was given, otherwise the web view itself.
        scrollView?.scrollTo(0, 0) ?: view.scrollTo(0, 0)

        // Strip the page header elements before the page is shown
        if (isBackToTenantPage()) {
            scriptsRun = 0
            for (script in removeElementScripts) {
                webView.evaluateJavascript(script) {
                    onScriptFinished()
                }
            }
        } else {
            showWebView()
        }

        handlePageTitle(view.title, url)

        // Clearing the flag means the next page counts as a return to the tenant page only if a
        // new matching POST is seen.
        originalUrlMatched = false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        notifyProgress(true)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        // Only the progress indicator is turned off here; the view's visibility is left as it is.
        notifyProgress(false)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val urlStr: String = request?.url.toString()

        // Requests to the API host are fetched by the app's HTTP client rather than by the
        // WebView.
        if (urlStr.startsWith(apiUrlPrefix, ignoreCase = true)) {
            return interceptApiRequest(request!!, urlStr)
        } else if (urlStr.startsWith(
                tenantUrlPrefix,
                ignoreCase = true
            ) && request?.method == "POST"
        ) {
            // WebView properties must be read on the main thread, so this check is posted there.
            // The flag it sets is read later by isBackToTenantPage.
            ThreadHelper.postToMain {
                if (view?.originalUrl is String && view.originalUrl == urlStr) {
                    originalUrlMatched = true
                }
            }
        }

        // Returning null lets the WebView load the request itself.
        return null
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        var urlStr: String = request?.url.toString()
        if (isAuthRedirect(urlStr)) {
            authRedirected = true
        }

        if (urlStr.startsWith(apiUrlPrefix, ignoreCase = true)) {
            urlStr = urlStr.replace(apiUrlPrefix, tenantUrlPrefix)
        }

        if (!needsUrlHandling && !authRedirected && urlStr.startsWith(
                tenantUrlPrefix,
                ignoreCase = true
            )
        ) {
            val route = "/" + urlStr.removePrefix(tenantUrlPrefix)
            webRouteService.resolveRoute(route).onSuccess({ task ->
                authRedirected = true
                val url: String? = task.result
                view?.loadUrl(url!!)
            })

            return true
        }

        // Order matters: native handling wins first, then the sticky web-view mode, then web
        // sections, and finally any other section type.
        val sectionType = UrlHelper.resolveSectionType(urlStr)
        if (needsUrlHandling) {
            sectionType.open(webView.context)
            host?.closeView()
        } else if (loadInWebView) {
            loadUrlNoHeader(webView, urlStr)
        } else if (sectionType is SectionTypeWebView) {
            val tenantService: ITenantInformationService? = ServiceLocator.getInstance().find(ITenantInformationService::class.java)

            // The sticky flag is set before loading, so every later link stays inside the web
            // view.
            if (sectionType.stayOnWebView) {
                loadInWebView = true
            }

            // Tenant URLs load in place with the noHeader header; any other URL opens in the
            // external browser.
            if (UrlHelper.isTenantUrl(urlStr, tenantService!!.getTenantName())) {
                loadUrlNoHeader(webView, urlStr)
                serviceUrlLoaded = true
            } else {
                WebLinksHandler.openInBrowser(urlStr, webView.context)
            }
        } else {
            sectionType.open(webView.context)
            host?.closeView()
        }

        // Always returns true, so the WebView never loads a tapped URL by itself; every load goes
        // through an explicit loadUrl call.
        return true
    }

    /**
     * Replays the request as a synchronous OkHttp GET that copies the WebView's headers, and
     * streams the response body back to the WebView. A non-GET method, a missing client or any
     * exception returns null, which lets the WebView fetch the URL normally.
     */
    private fun interceptApiRequest(request: WebResourceRequest, url: String): WebResourceResponse? {
        try {
            val retrofitBuilder: IRetrofitBuilder = ServiceLocator.getInstance().require(IRetrofitBuilder::class.java)
            val client = retrofitBuilder.httpClient ?: return null
            if (!request.method.equals("GET", ignoreCase = true)) return null

            val okRequestBuilder: okhttp3.Request.Builder = okhttp3.Request.Builder()
                .url(url)
            for (header in request.requestHeaders.entries) {
                okRequestBuilder.addHeader(
                    header.key,
                    header.value
                )
            }
            val response: Response = client.newCall(okRequestBuilder.build()).execute()
            val responseBody: ResponseBody? = response.body

            // If the response lacks a content type or charset, the MIME type defaults to
            // "text/plain" and the encoding to "utf-8".
            val mediaType = responseBody?.contentType()
            return WebResourceResponse(
                mediaType?.let { "${it.type}/${it.subtype}" } ?: "text/plain",
                mediaType?.charset()?.name() ?: "utf-8",
                responseBody?.byteStream()
            )
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * Matches, case-insensitively, redirector-token and sign-in return-URL addresses on either
     * host.
     */
    private fun isAuthRedirect(url: String): Boolean {
        return url.startsWith(
            "${apiUrlPrefix}redirector?token=",
            ignoreCase = true
        ) || url.startsWith(
            "${tenantUrlPrefix}redirector?token=",
            ignoreCase = true
        ) || url.startsWith(
            "${apiUrlPrefix}signin?returnurl=",
            ignoreCase = true
        ) || url.startsWith(
            "${tenantUrlPrefix}signin?returnurl=",
            ignoreCase = true
        )
    }

    /**
     * Adds a noHeader request header to the load.
     */
    private fun loadUrlNoHeader(view: WebView?, url: String) {
        val headers: MutableMap<String, String?> = HashMap()
        headers["noHeader"] = "true"
        view?.loadUrl(url, headers)
    }

    private fun handlePageTitle(title: String?, url: String) {
        // Auth redirect pages fire neither host callback.
        if (isAuthRedirect(url)) return

        // A missing, empty or "Loading" title is treated as a placeholder, so the host gets
        // onPageLoaded instead of openPage.
        if (title != null && title.isNotEmpty() && title != "Loading") {
            host?.openPage(title, url)
        } else {
            host?.onPageLoaded(url)
        }
    }

    private fun notifyProgress(visible: Boolean) {
        showProgress.call(*arrayOf(visible))
    }

    private fun isBackToTenantPage(): Boolean {
        // All three conditions must hold: there is back history, a POST matched this page's
        // original URL, and that original URL starts with the tenant prefix. This last check is
        // case-sensitive.
        return this.webView.canGoBack() &&
                this.originalUrlMatched &&
                this.webView.originalUrl?.startsWith(
                    tenantUrlPrefix
                ) == true
    }

    /**
     * The only place the view is made visible again; it also ends the progress indicator.
     */
    private fun showWebView() {
        webView.visibility = View.VISIBLE
        notifyProgress(false)
    }

    private fun onScriptFinished() {
        scriptsRun++
        if (scriptsRun == removeElementScripts.size) {
            ThreadHelper.postToMain { this.showWebView() }
        }
    }

    companion object
}
