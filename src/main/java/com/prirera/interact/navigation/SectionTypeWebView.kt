/*
 * Link target that sends tenant and relative URLs through the web route service, shows the
 * resolved address in a web view, and opens every other URL in the browser.
 */
package com.prirera.interact.navigation

import android.content.Context
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.UrlHelper
import com.prirera.interact.helpers.WebLinksHandler
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWebRouteService

class SectionTypeWebView(url: String, val stayOnWebView: Boolean = false) : SectionType(url) {
    /**
     * This callback runs after a resolved route has been opened in the web view. The browser
     * branch never calls it.
     */
    var onComplete: Runnable? = null

    override fun open(context: Context) {
        // Links on the tenant's own domain and relative links are resolved to a web route first
        if (UrlHelper.isTenantUrl(url, tenantInformationService!!.getTenantName())) {
            // With Bolts onSuccess, the handler runs only if resolution succeeds. On error or
            // cancellation, nothing opens and onComplete is not called.
            webRouteService!!.resolveRouteWithDomain(url, false).onSuccess { task -> SectionTypeWebView.handleAbsoluteRoute(context, this, task) }
        } else if (url.startsWith("/")) {
            webRouteService!!.resolveRoute(url).onSuccess { task -> SectionTypeWebView.handleRelativeRoute(context, this, task) }
        } else {
            WebLinksHandler.openInBrowser(url, context)
        }
    }

    companion object {
        /**
         * Both services are looked up once, when the companion is first initialized. The !! calls
         * in open throw if either lookup returned null.
         */
        private val webRouteService = ServiceLocator.getInstance().find<IWebRouteService>()
        private val tenantInformationService = ServiceLocator.getInstance().find<ITenantInformationService>()
        /**
         * The task result is cast to String, so a non-string result throws here. This returns null
         * when no onComplete is set.
         */
        private fun handleAbsoluteRoute(context: Context, section: SectionTypeWebView, task: Task<*>): Unit? {
            val result = task.result as String
            WebLinksHandler.openInWebView(result, context, section.title)
            return section.onComplete?.run()
        }

        private fun handleRelativeRoute(context: Context, section: SectionTypeWebView, task: Task<*>): Unit? {
            val result = task.result as String
            WebLinksHandler.openInWebView(result, context, section.title)
            return section.onComplete?.run()
        }
    }
}
