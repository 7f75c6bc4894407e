/*
 * Opens the Code of conduct page of Policies through the side menu and follows its sign-on. The
 * app first points the WebView at the tenant's redirector, with the page as returnUrl.
 * WebViewPlayer then plays the fetches and redirects the WebView would make, handing each redirect
 * to the app's WebViewClient. The server's read record for person 1 shows page 303 only after that
 * load. A tapped notifications link is then expected to be taken over by the app and to bring the
 * main screen to tab 3.
 */
package com.prirera.interact.navigation

import android.net.Uri
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** A tenant page in the app's web view, signed on through a login token and the tenant's redirector. */
@RunWith(AppTestRunner::class)
class WebPageTest {
    private val host = AppHost()
    private val steps = NavigationSteps(host)

    @Test
    fun aPageOpensSignedOnThroughTheRedirector() {
        host.signIn()
        val screen = steps.openPage("Policies", "Code of conduct")
        assertEquals("Code of conduct", screen.supportActionBar!!.title)
        val webView = host.view<WebView>(R.id.contentWebView)
        val pageUrl = "https://${host.server.host}/Interact/Pages/Content/Document.aspx?id=303"
        val told = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // The query is cleared so only the redirector's base address is compared; the page goes in
        // returnUrl.
        assertEquals("https://${host.server.host}/redirector", told.buildUpon().clearQuery().build().toString())
        assertEquals(pageUrl, told.getQueryParameter("returnUrl"))
        // The WebView has only been told to load so far, so the server must not have recorded the
        // page as read yet.
        assertFalse(303 in host.server.pagesRead(1))

        val html = WebViewPlayer(host, webView).load()
        assertTrue(html, html.contains("<h1>Code of conduct</h1>"))
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
        // The app's last load of the page itself carries a noHeader header of "true".
        assertEquals(mapOf("noHeader" to "true"), shadowOf(webView).lastAdditionalHttpHeaders)
        assertTrue(303 in host.server.pagesRead(1))

        // A link in the page to the notifications goes back to the main screen, on that tab.
        assertTrue(WebViewPlayer(host, webView).tap("https://${host.server.host}/notifications"))
        val main = host.await<MainActivity>()
        // The tab switch is polled for, as it is not checked to happen within the tap.
        host.waitFor("notifications tab") { main.findViewById<ViewPager>(R.id.viewpager)!!.currentItem == 3 }
        assertEquals("Notifications", main.supportActionBar!!.title)
    }
}
