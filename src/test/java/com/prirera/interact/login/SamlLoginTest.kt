/*
 * Covers sign-in through the SAML page shown in SamlLoginActivity's WebView. WebBrowser does the
 * page work the WebView would do: it fetches pages over OkHttp and carries cookies and Basic
 * credentials between requests. It reports each page start, redirect, authentication challenge and
 * finish to the app's WebViewClient. The app answers a challenge with its own credentials dialog,
 * and the handler's proceed reloads the same URL with the typed credentials. A wrong password
 * therefore brings a fresh challenge and a fresh dialog.
 */
package com.prirera.interact.login

import android.view.View
import android.webkit.WebView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.SamlLoginActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.withoutBiometrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SamlLoginTest {
    private val host = AppHost()

    /** A device without a fingerprint reader, so the tenant's biometric lock stays out of the way. */
    @Before
    fun device() = withoutBiometrics()

    @Test
    fun theTokenOfTheSamlPageSignsIn() {
        openLoginOptions(host)
        clickText(host, "Harbour Lights account")
        val saml = host.await<SamlLoginActivity>()
        val webView = saml.findViewById<WebView>(R.id.webView)!!
        val url = shadowOf(webView).lastLoadedUrl
        // EntityId is the percent-encoded urn of the option tapped (%3A stands for :), and
        // returnUrl is the encoded /generateapitoken path.
        assertEquals("https://${host.server.host}/saml?EntityId=urn%3Aharbourlights%3Acorp-ad&returnUrl=%2Fgenerateapitoken", url)

        val browser = WebBrowser(host, webView)
        // load runs synchronously: by the time it returns, the challenge has gone to the client
        // and host.idle has run, so the dialog can be typed into.
        browser.load(url)
        // The page asks for credentials: the app's dialog takes them.
        typeInDialog(host, "chloe.martin", R.id.username)
        typeInDialog(host, "Quayside-5", R.id.password)
        clickText(host, "Sign in", shownDialog()!!.window!!.decorView)

        awaitSignedIn(host, "Chloé Martin")
    }

    @Test
    fun aWrongPasswordIsAskedAgainAndCancelLeadsBackToTheOptions() {
        openLoginOptions(host)
        clickText(host, "Partner account")
        val webView = host.await<SamlLoginActivity>().findViewById<WebView>(R.id.webView)!!
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("EntityId=urn%3Aharbourlights%3Apartners&"))
        WebBrowser(host, webView).load(shadowOf(webView).lastLoadedUrl)
        typeInDialog(host, "chloe.martin", R.id.username)
        typeInDialog(host, "Quayside-6", R.id.password)
        // Keeps the first dialog so the check below can tell a new prompt from the same one still
        // open.
        val first = shownDialog()
        clickText(host, "Sign in", first!!.window!!.decorView)
        // The page refuses the credentials and asks again.
        assertTrue(shownDialog() != null && shownDialog() !== first)
        clickText(host, "Cancel", shownDialog()!!.window!!.decorView)
        host.waitFor("login options again") { host.current.findViewById<View>(R.id.loginoptions_localLogin) != null }
        assertTrue(host.screenText().contains("Partner account"))
    }
}

/**
 * The WebView's part, which Robolectric's WebView doesn't play (it loads no page and runs no script):
 * fetches each page from the stand-in with the WebView's cookies, follows redirects and HTTP
 * authentication, and tells the app's WebViewClient of each step as the WebView does. A script that
 * reads the page body gets the body's HTML, as a JSON string, as evaluateJavascript gives it.
 */
class WebBrowser(private val host: AppHost, private val webView: WebView) {
    /**
     * Redirects are not followed automatically, so each hop can be offered to
     * shouldOverrideUrlLoading the way a WebView would offer it.
     */
    private val http = okhttp3.OkHttpClient.Builder().followRedirects(false).build()
    /**
     * Maps cookie name to value from Set-Cookie headers. A later cookie with the same name
     * replaces the earlier one.
     */
    private val cookies = mutableMapOf<String, String>()
    /**
     * The Basic Authorization header built in the last proceed. Once set, it is sent on every
     * later request.
     */
    private var basic: String? = null
    /**
     * The evaluateJavascript callback already answered, so the same callback never receives the
     * body twice across loads.
     */
    private var answered: Any? = null
    /**
     * A getter, so each step uses the client the WebView holds at that moment.
     */
    private val client get() = shadowOf(webView).webViewClient

    fun load(url: String) {
        client.onPageStarted(webView, url, null)
        val request = okhttp3.Request.Builder().url(url)
        // Cookies {sid=abc, lang=en} are sent as the single header "sid=abc; lang=en".
        if (cookies.isNotEmpty()) request.header("Cookie", cookies.entries.joinToString("; ") { "${it.key}=${it.value}" })
        basic?.let { request.header("Authorization", it) }
        http.newCall(request.build()).execute().use { response ->
            response.headers("Set-Cookie").forEach { cookies[it.substringBefore('=')] = it.substringAfter('=').substringBefore(';') }
            val challenge = response.header("WWW-Authenticate")
            when {
                response.code == 401 && challenge != null -> {
                    val handler = object : android.webkit.HttpAuthHandler() {
                        override fun proceed(username: String?, password: String?) {
                            // A null username or password becomes an empty string before the same
                            // URL is requested again with the header.
                            basic = okhttp3.Credentials.basic(username ?: "", password ?: "")
                            load(url)
                        }
                        override fun cancel() {}
                    }
                    // The realm is the text between realm=" and the next quote, so Basic
                    // realm="corp" gives corp.
                    client.onReceivedHttpAuthRequest(webView, handler, response.request.url.host, challenge.substringAfter("realm=\"").substringBefore('"'))
                }
                response.isRedirect -> {
                    val next = response.request.url.resolve(response.header("Location")!!).toString()
                    // When the client takes over the URL, the browser continues from whatever the
                    // WebView last loaded. Otherwise it follows the redirect itself.
                    if (client.shouldOverrideUrlLoading(webView, redirect(next))) load(shadowOf(webView).lastLoadedUrl)
                    else load(next)
                }
                else -> {
                    // Keeps the span from the first <body to the last </body>, or null when there
                    // is none, which Gson writes as null.
                    val body = Regex("<body[\\s\\S]*</body>").find(response.body!!.string())?.value
                    client.onPageFinished(webView, url)
                    val callback = shadowOf(webView).lastEvaluatedJavascriptCallback
                    // Answers only a pending script that reads body.outerHTML and has not been
                    // answered before.
                    if (callback != null && callback !== answered && shadowOf(webView).lastEvaluatedJavascript.contains("body.outerHTML")) {
                        answered = callback
                        callback.onReceiveValue(com.google.gson.Gson().toJson(body))
                    }
                }
            }
        }
        host.idle()
    }

    /**
     * Describes a main-frame GET redirect with no gesture and no headers, as handed to
     * shouldOverrideUrlLoading.
     */
    private fun redirect(url: String) = object : android.webkit.WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
