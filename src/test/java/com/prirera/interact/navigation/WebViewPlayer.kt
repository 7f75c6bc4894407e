package com.prirera.interact.navigation

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.prirera.interact.host.AppHost
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf

/**
 * The WebView's own part, which Robolectric leaves out: it fetches what the app told the WebView to
 * load, keeping the page's cookies and following no redirect by itself; each redirect goes to the
 * app's WebViewClient first, as Android's WebView does, and a loaded page ends with the client's
 * page callbacks.
 */
internal class WebViewPlayer(private val host: AppHost, private val webView: WebView) {
    private val cookies = mutableMapOf<String, String>()
    private val http = OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build()
    private val shadow get() = shadowOf(webView)
    val client get() = shadow.webViewClient

    /** A link the user taps in the page: offered to the client; true when the app took it over. */
    fun tap(url: String): Boolean = client.shouldOverrideUrlLoading(webView, request(url, redirect = false)).also { host.idle() }

    /** Loads what the WebView was last told to load, through the redirects the client lets pass; returns the page. */
    fun load(): String {
        var url = shadow.lastLoadedUrl
        var headers = shadow.lastAdditionalHttpHeaders ?: emptyMap()
        while (true) {
            val request = Request.Builder().url(url).apply {
                headers.forEach { (k, v) -> header(k, v) }
                if (cookies.isNotEmpty()) header("Cookie", cookies.entries.joinToString("; ") { "${it.key}=${it.value}" })
            }.build()
            val (code, location, body) = http.newCall(request).execute().use { r ->
                r.headers("Set-Cookie").forEach { c -> c.substringBefore(';').split('=', limit = 2).let { cookies[it[0]] = it[1] } }
                Triple(r.code, r.header("Location")?.let { r.request.url.resolve(it).toString() }, r.body!!.string())
            }
            if (code !in 300..399) {
                client.onPageStarted(webView, url, null)
                client.onPageFinished(webView, url)
                host.idle()
                return body
            }
            val told = shadow.lastLoadedUrl
            if (client.shouldOverrideUrlLoading(webView, request(location!!, redirect = true))) {
                host.waitFor("the WebView told to load after $location") { shadow.lastLoadedUrl != told }
                url = shadow.lastLoadedUrl
                headers = shadow.lastAdditionalHttpHeaders ?: emptyMap()
            } else {
                url = location
            }
        }
    }

    private fun request(url: String, redirect: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
