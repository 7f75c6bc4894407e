/*
 * Shows the user's favourites as a paged list. start hands the PagingManager to the view and loads
 * the first page. The manager then calls onLoadPage, whose result flows back through
 * onItemsChanged. That method rebuilds the shared cellStates list, which the adapter also holds.
 * Clicks reach the presenter by row position and read from that same list.
 */
package com.prirera.interact.favourites.presenter

import android.content.Context
import android.view.View

import bolts.Task

import com.prirera.interact.ServiceLocator
import com.prirera.interact.favourites.FavouritesAdapter
import com.prirera.interact.favourites.model.FavouritesCellState
import com.prirera.interact.favourites.viewimpls.FavouritesViewImpl
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.models.favourites.Favourite
import com.prirera.interact.mvp.BasePresenter

internal class FavouritesPresenter(private val context: Context): BasePresenter<FavouritesViewImpl>(),
        PagingManager.IPagingCallback<Favourite>,
        FavouritesAdapter.ClickListener {

    val pageSize = 50
    private val cellStates = ArrayList<FavouritesCellState>()
    private val pagingManager = PagingManager<Favourite>(this, pageSize)

    /**
     * The adapter gets the same cellStates instance that onItemsChanged clears and refills.
     */
    val adapter = FavouritesAdapter(cellStates, context).also {
        it.setClickListener(this)
    }

    fun start() {
        view?.setPagingManager(pagingManager)
        pagingManager.loadInitialPage()
    }

    fun startView() {
        view?.start()
    }

    private var hasItems = false

    override fun onItemsChanged(items: List<Favourite?>) {
        hasItems = false
        // Sorts by name with compareBy, so null entries and null names sort ahead of named ones.
        val sortedItems = items.sortedWith(compareBy { it?.name })
        cellStates.clear()
        if (sortedItems.isNotEmpty()) {
            for (item in sortedItems) {
                // Null entries become placeholder cells
                cellStates.add(item?.run {
                    hasItems = true
                    FavouritesCellState(id, StringHelper.parseUtcDate(dateAddedUtc), name, author, authorId, summary, personImage, url, assetId, true)
                } ?: FavouritesCellState())
            }
        }
        updateEmptyState()
        adapter.setItems(cellStates)
        // If every entry is null, only placeholders are built and the refresh indicator stays on.
        if (hasItems || items.isEmpty()) view?.setIsRefreshing(false)
    }

    private fun updateEmptyState() {
        view?.setEmptyVisible(cellStates.isEmpty())
    }

    override fun onLoadPage(mgr: PagingManager<Favourite>, itemOffset: Int, pageSize: Int, token: Int) {
        var items: List<Favourite>? = null
        // Each page request fetches the whole favourites list and slices it locally. For example,
        // with 120 favourites, an offset of 50 and a size of 50, it returns entries 50 to 99.
        val task = ServiceLocator.getInstance().require(IFavouriteService::class.java).getFavourites()
        task.continueWith { t ->
            if (t.isFaulted || t.isCancelled) {
                // A faulted or cancelled task reports an error for this offset and token and stops
                // the refresh indicator.
                mgr.onPageError(itemOffset, token)
                view?.setIsRefreshing(false)
            } else {
                items = task.result as List<Favourite>?
                mgr.onPageResult(items!!.drop(itemOffset).take(pageSize), itemOffset, -1, token)
            }
        }
    }

    // region Loading
    fun refresh() {
        pagingManager.refresh()
    }
    // endregion

    override fun onAuthorClick(position: Int, clickedView: View?) {
        cellStates[position].authorId?.let {
            // Negative ids are skipped, which covers the -1 default given to placeholder rows.
            if (it >= 0) EventHandler.openPersonProfile(it, context)
        }
    }

    override fun onFavouriteClick(position: Int, clickedView: View?) {
        val service = ServiceLocator.getInstance().require(IFavouriteService::class.java)
        // The current flag picks between remove and add, and a null id skips both calls.
        if (cellStates[position].isFavourite) {
            cellStates[position].id?.let { service.removeFavourite(it) }
        } else {
            cellStates[position].id?.let { service.addFavourite(it) }
        }
        // The refreshed list goes straight into onItemsChanged, not through the paging manager,
        // and all cells are rebuilt.
        service.refreshFavourites().onSuccess {
            onItemsChanged(it.result as MutableList<Favourite?>)
        }
    }

    override fun onItemClick(position: Int, clickedView: View?) {
        cellStates[position].run {
            EventHandler.openLinkWithTitle(url, context, title)
        }
    }
}
