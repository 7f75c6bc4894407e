/*
 * Presenter for a paged list of search results in one section, optionally filtered by a search
 * term. setupView creates the adapter and the PagingManager. The manager then calls onLoadPage,
 * whose request result goes through handleSearchResult back into the manager, and the manager
 * returns to onItemsChanged, which rebuilds the cell states shown by the adapter. The first result
 * set that has items starts a side-menu fetch, and the filtered menu is handed to the view as
 * JSON. Favourite changes arrive over the Otto bus between registerBus and unregisterBus, and
 * setupView must run before setSearchTerm because pagingManager is lateinit.
 */
package com.prirera.interact.content.area

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.google.gson.Gson
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.SideMenuActivity
import com.prirera.interact.content.area.view.ContentAreaViewImpl
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.menu.sidemenu.SideMenuRepository
import com.prirera.interact.menu.sidemenu.SideMenuRepositoryImpl
import com.prirera.interact.menu.sidemenu.SideMenuResponse
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.searchEverything.SearchEverythingByFilterAPIResponse
import com.prirera.interact.searchEverything.model.SearchResult
import com.prirera.interact.searchEverything.model.SearchResultsCellState
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ContentAreaPresenter internal constructor(private val activity: Activity) : BasePresenter<ContentAreaViewImpl>(), PagingManager.IPagingCallback<SearchResult?> {
    private var scrollListener: RecyclerView.OnScrollListener? = null

    lateinit var pagingManager: PagingManager<SearchResult?>
    lateinit var searchResultsAdapter: ContentAreaAdapter

    private val favouriteService = ServiceLocator.getInstance().require(IFavouriteService::class.java)

    /**
     * The adapter is built with this same list instance, and updateCells refills it in place.
     */
    private val cellStates = ArrayList<SearchResultsCellState>()
    /**
     * Stays true until a result set with at least one item arrives, and handleBack uses it to
     * decide between finishing and opening the side menu.
     */
    private var firstLoad = true
    private var hasResults = false
    /**
     * -1 means no usable section is known yet; once it is set, onInitialResults ignores later
     * result sets.
     */
    var firstResultSectionId: Int = -1
        private set

    /**
     * Sent as a string with every page request and used as the first side-menu section; it stays
     * -1 until setSectionId is called.
     */
    private var sectionId: Int = -1

    /**
     * An empty term sends the unfiltered request overload.
     */
    private var searchTerm = ""

    var label: String = ""

    companion object {
        /**
         * The endless-scroll threshold is half of this, so 25 items.
         */
        const val pageSize = 50
    }

    /**
     * Called by the PagingManager with the full item list; cells are rebuilt before
     * onInitialResults inspects the same list.
     */
    override fun onItemsChanged(items: List<SearchResult?>) {
        buildCellStates(items)
        this.onInitialResults(items)
    }

    /**
     * The offset, page size and section are sent as strings, and the token is passed back to the
     * manager unchanged with the outcome.
     */
    override fun onLoadPage(mgr: PagingManager<SearchResult?>, itemOffset: Int, pageSize: Int, token: Int) {
        val searchSectionTask: Task<SearchEverythingByFilterAPIResponse>
        if (searchTerm.isNotEmpty()) {
            val newSectionAPIRes = SearchEverythingByFilterAPIResponse()
            searchSectionTask = newSectionAPIRes.get(itemOffset.toString(), pageSize.toString(), sectionId.toString(), searchTerm)
        } else {
            val newSectionAPIRes = SearchEverythingByFilterAPIResponse()
            searchSectionTask = newSectionAPIRes[itemOffset.toString(), pageSize.toString(), sectionId.toString()]
        }
        // continueWith runs for success, failure and cancellation alike, so handleSearchResult
        // must report each outcome to the manager.
        searchSectionTask.continueWith { t -> handleSearchResult(mgr, itemOffset, token, this@ContentAreaPresenter, searchSectionTask, t) }
    }

    private fun buildCellStates(results: List<SearchResult?>) {
        val cellStateList = ArrayList<SearchResultsCellState>()

        for (i in results.indices) {
            var cellState: SearchResultsCellState
            // A null entry still gets a default cell, so cell positions match item indices.
            if (results[i] == null) {
                cellState = SearchResultsCellState()
            } else {
                cellState = createCellState(results[i]!!)
            }

            cellStateList.add(cellState)
        }

        updateCells(cellStateList)
        updateEmptyState()
    }

    fun createCellState(item: SearchResult): SearchResultsCellState {
        val searchResultsCellState = SearchResultsCellState(item)
        // A result without an id is never shown as a favourite.
        searchResultsCellState.isFavourite = item.id?.let { favouriteService.isFavourite(it) } ?: false

        return searchResultsCellState
    }

    /**
     * Clears and refills the shared list instead of replacing it, then hands the same list to the
     * adapter.
     */
    fun updateCells(cellList: ArrayList<SearchResultsCellState>) {
        val cellCount = cellList.size

        this.cellStates.clear()

        if (cellCount > 0) {
            for (i in 0 until cellCount) {
                val cellState = cellList[i]

                this.cellStates.add(cellState)
            }
        }
        searchResultsAdapter.setItems(this.cellStates)
    }

    fun registerBus() {
        val bus = ServiceLocator.getInstance().require(Bus::class.java)
        bus.register(this)
    }

    fun unregisterBus() {
        val bus = ServiceLocator.getInstance().require(Bus::class.java)
        bus.unregister(this)
    }

    fun onMenuItemSelected(item: MenuItem): Boolean {
        selectMenuItemTab(item.itemId)
        return true
    }

    /**
     * Reached only for a task that neither failed nor was cancelled, so reading task.result is
     * expected to succeed here.
     */
    private fun applySearchResponse(task: Task<SearchEverythingByFilterAPIResponse>, mgr: PagingManager<SearchResult?>, itemOffset: Int, token: Int) {
        val response = task.result

        mgr.onPageResult(response.results, itemOffset, response.totalResults, token)
    }

    private fun handleSearchResult(mgr: PagingManager<SearchResult?>, itemOffset: Int, token: Int, presenter: ContentAreaPresenter, searchSectionTask: Task<SearchEverythingByFilterAPIResponse>, t: Task<SearchEverythingByFilterAPIResponse>) {
        // A fault that is an ApiException with code 400 becomes an empty page with total -1, the
        // same as cancellation; any other fault is reported as a page error.
        if (t.isFaulted) {
            val e = t.error as? ApiException
            if (e?.code == 400) {
                mgr.onPageResult(ArrayList(), itemOffset, -1, token)
            } else {
                mgr.onPageError(itemOffset, token)
            }
        } else if (t.isCancelled) {
            mgr.onPageResult(ArrayList(), itemOffset, -1, token);
        } else {
            presenter.applySearchResponse(searchSectionTask, mgr, itemOffset, token)
        }
    }

    private fun selectMenuItemTab(itemId: Int) {
        selectTab(MainActivity.getTabIndex(itemId))
    }

    /**
     * Before any results have loaded, back closes the activity; afterwards it opens
     * SideMenuActivity without finishing this one.
     */
    fun handleBack() {
        if (firstLoad) {
            activity.finish()
        } else {
            val sideMenuIntent: Intent
            sideMenuIntent = Intent(this.activity, SideMenuActivity::class.java)

            activity.startActivity(sideMenuIntent)
        }
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    fun onFavouriteChanged(e: FavouriteChangedEvent) {
        // The search result id is compared as text, so a null id becomes "null" and matches only
        // an event id of "null". Every matching cell is updated, and the adapter is notified once
        // per match.
        for (cellState: SearchResultsCellState in this.cellStates) {
            val cellId = "${cellState.searchResultID}"

            if (cellId == e.itemId) {
                cellState.isFavourite = e.isFavourite
                searchResultsAdapter.notifyDataSetChanged()
            }
        }
    }

    fun setupView() {
        searchResultsAdapter = ContentAreaAdapter(cellStates)
        setupPaging()
        view?.setupScrollListener(scrollListener)
    }

    private fun setupPaging() {
        // The presenter is the paging callback, so the manager's loads come back through
        // onLoadPage and onItemsChanged.
        pagingManager = PagingManager(this, pageSize)
        val layoutManager = LinearLayoutManager(activity)
        val scrollListener = EndlessRecyclerViewScrollListener(layoutManager, pageSize / 2)
        view?.setupRecycler(layoutManager, scrollListener, searchResultsAdapter, pagingManager)
    }

    fun setSectionId(id: Int) {
        // Setting the same id again does nothing, so there is no duplicate analytics event and no
        // reload.
        if (this.sectionId == id) {
            return
        }

        this.sectionId = id

        val analyticsService = ServiceLocator.getInstance().require(IAnalyticsService::class.java)
        analyticsService.logSectionView(this.sectionId.toString())

        // If setupView has not run yet, refreshPaging returns early, so only the id and the
        // analytics event take effect.
        view?.reset()
        this.refreshPaging()
    }

    private fun refreshPaging() {
        if (!this::pagingManager.isInitialized) {
            return
        }
        this.pagingManager.invalidate()
        this.pagingManager.loadInitialPage()
    }

    private fun selectTab(tabIndex: Int) {
        view?.setSelectedTab(tabIndex)
    }

    fun onInitialResults(results: List<SearchResult?>) {
        // If a result set has items but none has a usable topSectionId, this stays -1, and the
        // side menu is fetched again on the next call.
        if (this.firstResultSectionId > -1) {
            return
        }

        this.hasResults = results.any { it != null }

        if (this.hasResults) {
            // Results whose topSectionId is missing or negative are skipped, so firstResultSectionId
            // stays -1 unless a usable section exists.
            val firstResult = results.firstOrNull { it?.topSectionId != null && (it.topSectionId ?: -1) >= 0 }

            if (firstResult != null) {
                this.firstResultSectionId = firstResult.topSectionId ?: -1
            }

            this.fetchSideMenu()
            this.view?.setMenuIcon()
            this.firstLoad = false
        }
    }

    private fun fetchSideMenu() {
        val authService = ServiceLocator.getInstance().require(IAuthenticationService::class.java)
        // Without a valid token no menu is requested, and firstLoad still becomes false in the
        // caller.
        if (!authService.isTokenValid()) {
            return
        }

        // This may be null when there is no tenant or no API, and getSideMenu then does nothing
        // because every call on it is null-safe.
        val repository: SideMenuRepository? = this.createSideMenuRepository(this.sectionId)

        // Runs on the main dispatcher, so the view calls in getSideMenu happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            getSideMenu(repository)
        }
    }

    private suspend fun getSideMenu(repository: SideMenuRepository?) {
        // If the first flow fails, the catch block collects a second repository built from
        // firstResultSectionId; only a failure there calls showError.
        repository?.sideMenuSections?.catch {
            // Retry with the section of the first search result
            val newRepository: SideMenuRepository? = createSideMenuRepository(firstResultSectionId)

            // If firstResultSectionId is still -1, the retry asks for section -1.
            newRepository?.sideMenuSections?.catch {
                view?.showError()
            }?.collect { menuResponse ->
                menuResponse.areas.removeAll { "Administration" == it.type }
                menuResponse.areas.removeAll { it.type == "ruler" || it.type == "adminoption" }

                val sideMenuResponse = SideMenuResponse(
                    areas = menuResponse.areas
                )
                // The view receives only the filtered areas, serialized to a JSON string.
                val resultString = Gson().toJson(sideMenuResponse)
                view?.saveSideMenu(resultString)
            }
        }?.collect { menuResponse ->
            menuResponse.areas.removeAll { "Administration" == it.type }
            menuResponse.areas.removeAll { it.type == "ruler" || it.type == "adminoption" }

            val sideMenuResponse = SideMenuResponse(
                    areas = menuResponse.areas
                )
            val resultString = Gson().toJson(sideMenuResponse)
            view?.saveSideMenu(resultString)
        }
    }

    /**
     * Returns null when the tenant info is missing or the builder returns no API.
     */
    private fun createSideMenuRepository(sectionID: Int): SideMenuRepository? {
        val tenantInfoService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)
        val tenant = tenantInfoService.getTenantInfo()

        val api = tenant?.let {
            val retrofitBuilder = ServiceLocator.getInstance().require(IRetrofitBuilder::class.java)
            retrofitBuilder.createNetworkApiForTenant(it, true)
        }

        if (api != null) {
            return SideMenuRepositoryImpl(api, sectionID)
        }

        return null
    }

    /**
     * For example, "ab" becomes "" and returns early if the current term is already empty, while
     * "abc" is used. With forceSearch, even a short term is used and the list always refreshes.
     */
    fun setSearchTerm(newSearchTerm: String, forceSearch: Boolean = false) {
        var effectiveSearchTerm = ""
        if (this.isSearchable(newSearchTerm) || forceSearch) {
            effectiveSearchTerm = newSearchTerm
        }

        if (effectiveSearchTerm == this.searchTerm && !forceSearch) {
            return
        }

        this.searchTerm = effectiveSearchTerm
        pagingManager.refresh()
    }

    private fun isSearchable(searchTerm: String): Boolean {
        // Only terms of three or more characters filter the results.
        return searchTerm.isNotEmpty() && searchTerm.length >= 3
    }

    private fun updateEmptyState() {
        // Placeholder cells count too, so the list is visible whenever any slot exists.
        this.view?.setResultsVisible(cellStates.any())
    }
}
