/*
 * Loads application links once and caches them, and lets callers who arrive during a load share
 * one request through a single TaskCompletionSource. loadApplicationLinks returns the cached
 * links, hands back the task of the pending load, or starts a request. When that request finishes,
 * its callback fills the cache and resolves the source.
 */
package com.prirera.interact.services

import bolts.Task
import bolts.TaskCompletionSource

import com.prirera.interact.applinks.model.ApplicationLinks
import com.prirera.interact.applinks.model.ApplinksRequest
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IApplicationLinksService

class ApplicationLinksService : IApplicationLinksService {

    var applicationLinks: ApplicationLinks? = null
    var pendingSource: TaskCompletionSource<ApplicationLinks>? = null
        private set

    private fun onLinksFetched(task: Task<ApplinksRequest>) {
        when {
            task.isCancelled -> pendingSource!!.setCancelled()
            // A failed request resolves with an empty set instead of an error and leaves the cache
            // null, so the next call starts a new request.
            task.isFaulted -> pendingSource!!.setResult(ApplicationLinks.createEmpty())
            else -> {
                applicationLinks = task.result.applicationLinks
                pendingSource!!.setResult(applicationLinks!!)
            }
        }
    }

    override fun loadApplicationLinks(forceLoad: Boolean): Task<ApplicationLinks> = when {
        applicationLinks != null && !forceLoad -> Task.forResult(applicationLinks!!)
        // a request is already running: share its result
        pendingSource.isPending -> pendingSource!!.task
        else -> {
            pendingSource = TaskCompletionSource()
            ApplinksRequest().get().continueWith { onLinksFetched(it) }
            pendingSource!!.task
        }
    }
}
