/*
 * Drives a paged search screen. Typed or submitted query text sets the search term and restarts
 * the paging manager, which calls back into onLoadPage to fetch each page and into onItemsChanged
 * with the item list. That list becomes cells for the subclass to display. Subclasses supply the
 * request, the adapters, the cell conversion and the recent-search storage. Recent searches are
 * reloaded from the database service and shown under a header whenever a query is recorded or the
 * list is cleared. attachView must run before anything touches searchResultsAdapter or
 * recentSearchAdapter, because both are lateinit and are only assigned there.
 */
package com.prirera.interact.search.presenter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.ApiException
import com.prirera.interact.helpers.EndlessRecyclerViewScrollListener
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.main.BaseRecentsSearchAdapter
import com.prirera.interact.models.IBaseRecentRecord
import com.prirera.interact.mvp.BaseTabPresenter
import com.prirera.interact.search.ISearchFragmentHost
import com.prirera.interact.search.ISearchResultsFilter
import com.prirera.interact.search.view.SearchView

abstract class BaseSearchPresenter<T, CellType> : BaseTabPresenter<SearchView>(),
    ISearchPresenter, PagingManager.IPagingCallback<T> {

    /**
     * Attached to the view in attachView; it only reacts when a drag starts, and then hides the
     * keyboard.
     */
    private val scrollListener = ScrollListener()
    internal val databaseService: IDatabaseService

    protected lateinit var searchResultsAdapter: RecyclerView.Adapter<*>
    protected lateinit var recentSearchAdapter: BaseRecentsSearchAdapter
    /**
     * onLoadPage reads this at request time, so every page is fetched with whatever term the
     * latest beginSearch or short-text branch set.
     */
    protected var searchTerm = ""
        private set
    var savedQuery = ""
    /**
     * True when the last query came from an explicit submit; the no-results text can only appear
     * while this is true.
     */
    private var submitted = false
    private var pagingManager: PagingManager<T>
    /**
     * True when the last item list held at least one loaded item; together with searchTerm it lets
     * a repeated submit skip a new search.
     */
    private var hasResults = false
    open val pageSize = 50
    /**
     * Typed text starts a search only when it is longer than this, so with the default 2 the third
     * character triggers it.
     */
    open val minQueryLength = 2

    abstract fun setupClickListeners()
    abstract fun requestSearch(startIndex: Int, pageSize: Int, searchTerm: String): Task<*>
    abstract fun createSearchResultsAdapter(): RecyclerView.Adapter<*>
    abstract fun createRecentSearchAdapter(): BaseRecentsSearchAdapter
    abstract fun saveRecentSearch(newText: String)
    abstract fun clearRecentSearches()
    abstract fun toCellState(item: T): CellType
    abstract fun displayCells(cellList: ArrayList<CellType>)
    abstract fun trackSearch(query: String)
    abstract fun createPagingManager(): PagingManager<T>
    abstract fun createEmptyCell(): CellType
    abstract fun handleTaskResult(task: Task<*>, mgr: PagingManager<T>, itemOffset: Int, token: Int)
    abstract val noResultsBody: String
    internal abstract fun fetchRecentRecords(db: IDatabaseService): List<IBaseRecentRecord>

    /**
     * createPagingManager runs during base construction, before subclass property initializers, so
     * overrides must not depend on subclass state.
     */
    init {
        this.databaseService =
            ServiceLocator.instance.require<IDatabaseService>(IDatabaseService::class.java)
        pagingManager = createPagingManager()
    }

    open fun unregisterBus() {

    }

    open fun registerBus() {

    }

    open fun onHostAttached() {

    }

    open fun onHostDetached() {

    }

    /**
     * A null from loadRecentRecords means the database is not ready and leaves the list untouched;
     * an empty result clears it; otherwise one header plus one row per record is submitted, so 3
     * records give 4 rows.
     */
    private fun refreshRecentSearches() {

        val recentSearches = loadRecentRecords()
        if (recentSearches == null) {
            return
        } else if (recentSearches.isEmpty()) {
            recentSearchAdapter.clearList()
        } else {
            val list = ArrayList<BaseRecentsSearchAdapter.IListItem>()
            list.add(BaseRecentsSearchAdapter.Header(R.string.recent_searches))
            for (recentSearch in recentSearches) {
                list.add(BaseRecentsSearchAdapter.Item(recentSearch))
            }
            recentSearchAdapter.submitList(list)
        }
    }

    protected open fun setupResultsList() {
        val view = view ?: return
        val layoutManager = LinearLayoutManager(view.context)
        // Half the page size, 25 for the default 50, is passed as the listener's second argument.
        val scrollListener = EndlessRecyclerViewScrollListener(layoutManager, pageSize / 2)
        view.setupResultsList(layoutManager, scrollListener, searchResultsAdapter)

        view.setRecentAdapter(recentSearchAdapter)
        setupClickListeners()
        // The results list gets the same paging manager whose onLoadPage callbacks this presenter
        // serves.
        view.binding.searchResultsRecyclerView.setPagingManager(pagingManager)
    }

    /**
     * The term is stored before resetPaging so the first page request already reads the new term.
     */
    private fun beginSearch(searchTerm: String) {
        this.searchTerm = searchTerm
        view?.showResults()
        resetPaging()
    }

    /**
     * Adapters are created before the view check, so hasRecentItems and the refresh methods can
     * use them even when no view is attached.
     */
    fun attachView() {
        searchResultsAdapter = createSearchResultsAdapter()
        recentSearchAdapter = createRecentSearchAdapter()
        val view = view ?: return

        view.binding.noResultsText.text = noResultsBody

        setupResultsList()
        view.setupScrollListener(scrollListener)
        view.setupChipListeners()
        refreshRecentSearches()
        view.setRecentVisibility(true)
    }

    /**
     * Builds one cell per item, using a placeholder cell for a null. For example, [a, null] gives
     * [cell(a), empty cell], and hasResults becomes true because one item is loaded. hasResults is
     * updated even when no view is attached.
     */
    private fun showResults(results: List<T?>) {
        hasResults = false
        val cellList = ArrayList<CellType>()
        for (item in results) {
            // null entries stand for rows that are not loaded yet
            val cell = if (item == null) {
                createEmptyCell()
            } else {
                val state = toCellState(item)
                hasResults = true
                state
            }

            cellList.add(cell)
        }
        val view = view ?: return
        // The no-results text shows only for an empty list after a submit, never while the user is
        // still typing.
        view.setNoResultsVisibility(results.isEmpty() && submitted)
        displayCells(cellList)
        searchResultsAdapter.notifyDataSetChanged()
    }

    // region search

    private fun isCurrentQuery(newText: String): Boolean = searchTerm == newText && hasResults

    /**
     * Returning null rather than an empty list lets refreshRecentSearches tell "not ready" apart
     * from "no records".
     */
    private fun loadRecentRecords(): List<IBaseRecentRecord>? {
        return if (!databaseService.isInitialized())
            null
        else
            fetchRecentRecords(databaseService)

    }

    /**
     * A submit always records the query and hides the keyboard, but skips the search when the same
     * term already has results. Typed text at or below minQueryLength shows recents and clears
     * hasResults without searching: with the default 2, "ab" shows recents and "abc" searches.
     * Early returns leave submitted at its previous value.
     */
    fun onQueryTextChanged(newText: String, submit: Boolean) {
        if (submit) {
            recordQuery(newText)
            hideKeyboard()
            if (isCurrentQuery(newText)) return
            beginSearch(newText)
        } else {
            if (searchTerm == newText) return
            if (newText.length > minQueryLength) {
                beginSearch(newText)
            } else {
                view?.setRecentVisibility(true)
                searchTerm = newText
                hasResults = false
            }
        }

        submitted = submit
    }

    /**
     * Unlike onQueryTextChanged, this always restarts the search, even for the current term. It
     * then writes the query back into the search view, or passes it to the hosting context when
     * that context is an ISearchFragmentHost.
     */
    fun submitQuery(query: String) {
        recordQuery(query)
        hideKeyboard()
        beginSearch(query)
        submitted = true
        val view = view ?: return
        if (view.searchView != null) {
            view.searchView?.setQuery(query, false)
        } else {
            if (view.context is ISearchFragmentHost) {
                (view.context as ISearchFragmentHost).submitSearchQuery(query, false)
            }
        }
    }

    fun recordQuery(newText: String) {
        saveRecentSearch(newText)
        refreshRecentSearches()
    }

    /**
     * The count includes the header row, which refreshRecentSearches adds to any non-empty list.
     */
    override fun hasRecentItems(): Boolean {
        return recentSearchAdapter.itemCount > 0
    }

    /**
     * Invalidating first drops the old pages before the first page of the current term is loaded.
     */
    fun resetPaging() {
        pagingManager.invalidate()
        pagingManager.loadInitialPage()
    }

    /**
     * Filter changes are ignored unless the concrete presenter also implements
     * ISearchResultsFilter.
     */
    override fun onFilterChanged(filter: String, checked: Boolean) {
        if (this !is ISearchResultsFilter) return

        if (checked) {
            addTypeFilter(filter)
        } else {
            removeTypeFilter(filter)
        }
    }

    override fun onItemsChanged(items: List<T?>) {
        showResults(items)
    }

    /**
     * A faulted task whose error is an ApiException with code 400 becomes an empty page with total
     * -1. Any other fault becomes a page error, and a cancelled task becomes an empty page. A
     * success is handed to handleTaskResult, and analytics is logged only for the page at offset
     * 0, so once per search rather than once per scrolled page.
     */
    override fun onLoadPage(mgr: PagingManager<T>, itemOffset: Int, pageSize: Int, token: Int) {
        val task = requestSearch(itemOffset, pageSize, searchTerm)

        task.continueWith { t2 ->
            when {
                t2.isFaulted -> {
                    val ex = t2.error as? ApiException

                    // a bad request is shown as an empty result page
                    when (ex?.code) {
                        400 -> mgr.onPageResult(ArrayList(), itemOffset, -1, token)
                        else -> mgr.onPageError(itemOffset, token)
                    }
                }
                t2.isCancelled -> {
                    mgr.onPageResult(mutableListOf(), itemOffset, -1, token)
                }
                else -> {
                    handleTaskResult(task, mgr, itemOffset, token)
                    if (itemOffset == 0) {
                        trackSearch(searchTerm)
                    }
                }
            }
            // continueWith needs the lambda to return a value, so Unit is returned explicitly.
            Unit
        }
    }

    fun openBlogPost(blogPostId: Int) {
        hideKeyboard()
        EventHandler.openBlogPost(blogPostId.toString())
    }

    /**
     * Without a view, nothing happens, not even hiding the keyboard.
     */
    fun openPerson(personId: Int) {
        val view = view ?: return
        hideKeyboard()
        EventHandler.openPersonProfile(personId, view.context)
    }

    fun clearAndShowRecentSearches() {
        clearRecentSearches()
        refreshRecentSearches()
        view?.setRecentVisibility(true)
    }

    fun hideKeyboard() {
        val view = view ?: return
        KeyboardHelper.hideKeyboard(view)
    }

    // endregion

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {

        }

        /**
         * Only the start of a drag hides the keyboard; settling or idle states are ignored.
         */
        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideKeyboard()
            }
        }
    }
}
