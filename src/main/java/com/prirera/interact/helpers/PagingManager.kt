package com.prirera.interact.helpers

import android.annotation.SuppressLint
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IDialogService
import kotlin.math.min

/**
 * Loads items page by page through an [IPagingCallback] and keeps the received pages cached.
 */
class PagingManager<T>(private val callback: IPagingCallback<T>, val pageSize: Int) {

    /**
     * Holds pageSize nulls, shown as the item list while nothing has loaded.
     */
    private val placeholderItems: ArrayList<T?> = ArrayList()
    @SuppressLint("UseSparseArrays")
    private val pages: HashMap<Int, Page> = HashMap()
    private val pendingPages: ArrayList<Int> = ArrayList()
    /**
     * Sent with every request. Results and errors carrying a different token are ignored, unless
     * it is the pending refresh token.
     */
    private var requestToken: Int = 0
    private var totalItems: Int = 0
    private var maxRequestedPage: Int = 0
    /**
     * -1 means no refresh is outstanding. Otherwise it holds the token the refresh response must
     * carry.
     */
    private var refreshToken: Int = -1;

    init {
        repeat(pageSize) {
            placeholderItems.add(null)
        }
    }

    /**
     * Drops cached and pending pages and bumps the token, so replies to earlier requests are
     * discarded.
     */
    fun invalidate() {
        pages.clear()
        pendingPages.clear()
        requestToken++

        // While under the loading state, it's useful to have at least one placeholder item, rather
        // than no items at all. Using a fixed number of items may not appropriately reflect the
        // orientation of the layout, requiring additional adjustment.
        callback.onItemsChanged(placeholderItems)
    }

    private fun resetForToken(token: Int) {
        pages.clear()
        pendingPages.clear()
        requestToken = token
    }

    /**
     * Cached pages stay visible until the refreshed first page arrives. onPageResult then clears
     * them and adopts refreshToken as requestToken.
     */
    fun refresh() {
        // When a refresh is being called, we will snap back to a clean state. The token will not be
        // incremented until we've received the new first page load.
        refreshToken = requestToken + 1;
        callback.onLoadPage(this, 0, pageSize, refreshToken)
    }

    fun loadInitialPage() {
        // The only page we are sure we need is the first one, so this is a good place to start.
        requestPage(0)

        // While under the loading state, it's useful to have at least one placeholder item, rather
        // than no items at all. Using a fixed number of items may not appropriately reflect the
        // orientation of the layout, requiring additional adjustment.
        if (pages.size == 0) {
            callback.onItemsChanged(placeholderItems)
        }
    }

    fun loadRange(fromIndex : Int, toIndex : Int)
    {
        val from = if (fromIndex < 0) 0 else fromIndex
        // While totalItems is 0 or -1, toIndex is used unclamped. The page range is inclusive:
        // with pageSize 20, indexes 0..40 request pages 0, 1 and 2.
        val to = if (toIndex > totalItems && totalItems > 0) totalItems else toIndex
        for (i in indexToPage(from)..indexToPage(to)) {
            requestPage(i)
        }
    }

    fun onPageError(index: Int, token: Int) {
        // If there was an error, we want to remove the reference to the request so that we can try
        // again as needed. When nothing could be loaded at all, an error dialog is shown.
        val page = index / pageSize;

        // A mismatched token matters only when it is the pending refresh. Its failure clears
        // refreshToken and shows the error, keeping the current pages.
        if (token != requestToken) {
            if (refreshToken != -1 && refreshToken == token) {
                refreshToken = -1
                val dialogService = ServiceLocator.instance.require(IDialogService::class.java)
                dialogService.showDialog(R.string.network_error_title, R.string.network_error_message)
            }
        }
        else {
            val index = pendingPages.indexOf(page)
            if (index >= 0 && index < pendingPages.size) {
                pendingPages.removeAt(index)
            }

            // The error dialog appears only when no page is cached and no other request is still
            // pending.
            if (pendingPages.size == 0 && pages.size == 0) {
                val dialogService = ServiceLocator.instance.require(IDialogService::class.java)
                dialogService.showDialog(R.string.network_error_title, R.string.network_error_message)
            }
        }
    }

    fun onPageResult(newItems: List<T>, responseOffset: Int, totalItemsOnServer: Int, token: Int) {
        // A refresh reply replaces the whole cache, even when requestToken has moved on since.
        if (refreshToken != -1 && refreshToken == token) {
            // No longer waiting for a refresh response, since we received a valid one.
            refreshToken = -1;

            resetForToken(token);
        }
        else if (token != requestToken) {
            // Requests have changed before this page could be added. The page result will be discarded.
            return
        }

        totalItems = totalItemsOnServer;

        // Add the page to our cache.
        val pageIndex = responseOffset / pageSize;
        // A total of -1 means unknown, and a short page then marks the end. The page index gives
        // its offset: 7 items on page 2 with pageSize 20 gives 47.
        if (newItems.count() < pageSize && totalItems == -1) {
            totalItems = pageIndex * pageSize + newItems.count();
        }

        pages[pageIndex] = Page(pageIndex, newItems)

        // Remove the reference to the pending page request.
        val index = pendingPages.indexOf(pageIndex)
        if (-1 != index) {
            pendingPages.removeAt(index)
        }

        if (maxRequestedPage < pageIndex) {
            maxRequestedPage = pageIndex;
        }

        // Build a list of pages that contain items we want to show, and concatenate the cached items
        // into a list.
        val items = ArrayList<T?>()

        // With pageSize 20 and maxRequestedPage 2, the limit is 3*20+100 = 160, capped to 90 when
        // totalItems is 90. That emits pages 0..4, with uncached pages as nulls.
        val prefetchLimit = getPrefetchLimit();
        val maxPageIndex = indexToPage(prefetchLimit);
        for (i in 0..maxPageIndex) {
            if (i * pageSize < prefetchLimit) {
                val page = getPageItems(i);
                items += page;
            }
        }

        callback.onItemsChanged(items)
    }

    private fun indexToPage(index : Int) : Int
    {
        return index / pageSize;
    }

    private fun requestPage(page: Int) {
        // Checking and registering the page happen under the instance lock, so two callers here
        // cannot both request the same page.
        synchronized(this) {
            // If we don't already have a reference to this page, we need to reach out and request it.
            if (pages[page] == null && !pendingPages.contains(page)) {
                pendingPages += page
                val offset = page * pageSize;
                callback.onLoadPage(this, offset, pageSize, requestToken)
            }
        }
    }

    private fun getPrefetchLimit(): Int {
        val limit = (maxRequestedPage + 1) * pageSize + prefetchPadding;

        var returnLimit = min(totalItems, limit);
        // totalItems of -1 makes min() negative, so the uncapped limit is used.
        if (returnLimit < 0) {
            returnLimit = limit;
        }
        return returnLimit;
    }

    private fun getPageItems(page: Int): List<T?> {
        // Try to grab the page from our page cache, and just return that if present.
        val found = pages[page]

        if (found != null) {
            return found.items;
        }
        // Uncached pages are filled with nulls so later items keep their positions.
        val subItems = ArrayList<T?>();
        val itemCount = if (totalItems >= 0)  {
            if ((page + 1) * pageSize > totalItems) {
                totalItems - page * pageSize
            }
            else {
                pageSize
            }
        }
        else {
            pageSize
        }

        repeat(itemCount) {
            subItems.add(null)
        }
        return subItems
    }

    interface IPagingCallback<T> {
        fun onLoadPage(mgr: PagingManager<T>, itemOffset: Int, pageSize: Int, token: Int)
        fun onItemsChanged(items: List<T?>)
    }


    private inner class Page(private val pageIndex: Int, val items: List<T?>)


    companion object {
        private const val prefetchPadding = 100
    }
}
