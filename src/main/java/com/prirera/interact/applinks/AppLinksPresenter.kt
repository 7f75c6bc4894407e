/*
 * Loads application links from the service that ServiceLocator provides, keeps the result and
 * pushes it to the attached view. attach starts the load, and its completion calls
 * handleLoadResult. That handler stores the links only on success, then refreshes the view in
 * every case. Link taps arrive from the view and open the link's URL.
 */
package com.prirera.interact.applinks

import android.content.ActivityNotFoundException
import android.content.Context

import bolts.Task

import com.prirera.interact.ServiceLocator
import com.prirera.interact.applinks.model.ApplicationLink
import com.prirera.interact.applinks.model.ApplicationLinks
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.interfaces.IApplicationLinksService
import com.prirera.interact.mvp.BasePresenter

class AppLinksPresenter(private val context: Context) : BasePresenter<AppLinksViewImpl>(), IAppLinksPresenter {
    private var links: ApplicationLinks? = null

    /**
     * forced is passed straight to loadApplicationLinks; attach never sets it.
     */
    private fun loadLinks(forced: Boolean = false) {
        ServiceLocator.getInstance()
                .require(IApplicationLinksService::class.java)
                .loadApplicationLinks(forced)
                .continueWith { handleLoadResult(this, it) }
    }

    private fun updateView() {
        // With nothing loaded, the view gets an empty list and so an empty grid.
        view?.setContents(links?.applicationLinks ?: ArrayList())
    }

    fun attach(view: AppLinksViewImpl) {
        super.attachView(view)
        loadLinks()
    }

    fun onLinkClicked(item: ApplicationLink) {
        // Links without a URL are ignored.
        item.url?.let { url ->
            try {
                EventHandler.openUrl(url = url, ctx = context, title = item.title)
            } catch (e: ActivityNotFoundException) {
                // No app can handle the link
            }
        }
    }

    fun setLinks(appLinks: ApplicationLinks?) {
        links = appLinks
    }

    companion object {
        private fun handleLoadResult(presenter: AppLinksPresenter, task: Task<ApplicationLinks>) {
            // On a fault or cancellation, any earlier links stay in place.
            if (!task.isFaulted && !task.isCancelled) {
                presenter.setLinks(task.result)
            }
            presenter.updateView()
        }
    }
}
