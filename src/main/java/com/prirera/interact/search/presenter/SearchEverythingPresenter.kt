/*
 * Searches across content types, optionally limited by a set of type filters. Each page is
 * requested with the lower-cased term and the filters joined by commas. The response's results and
 * total are passed to the paging manager. Loaded cells are regrouped into searchResults with a
 * best-bet header, a results header and, for an empty term, an extra first row; that list is what
 * the adapter shows and what result clicks index into. While registered on the event bus,
 * favourite changes update matching rows in place.
 */
package com.prirera.interact.search.presenter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.FavouriteChangedEvent
import com.prirera.interact.extensions.isPage
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.main.BaseRecentsSearchAdapter
import com.prirera.interact.models.IBaseRecentRecord
import com.prirera.interact.search.ISearchResultsFilter
import com.prirera.interact.searchEverything.SearchEverythingByFilterAPIResponse
import com.prirera.interact.searchEverything.adapter.RecentSearchEverythingAdapter
import com.prirera.interact.searchEverything.adapter.SearchResultsAdapter
import com.prirera.interact.searchEverything.model.RecentSearchEverythingRecords
import com.prirera.interact.searchEverything.model.SearchResult
import com.prirera.interact.searchEverything.model.SearchResultsCellState
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.util.Locale

class SearchEverythingPresenter(private val context: Context) : BaseSearchPresenter<SearchResult, SearchResultsCellState>(), ISearchResultsFilter {

    /**
     * Clicks compare searchResultType with these two names to open a profile or a blog post; any
     * other type opens its URL.
     */
    private val personTypeName = "Person"
    private val blogPostTypeName = "Blog Post"
    /**
     * Rows exactly as displayed, header rows included, so a click position maps straight to an
     * entry here.
     */
    private var searchResults: ArrayList<SearchResultsCellState> = ArrayList()
    /**
     * Kept as a list: adding the same type twice keeps both copies, and remove drops only one of
     * them.
     */
    private val searchTypes: ArrayList<String> = ArrayList()

    private fun getRecentSearchEverythingAdapter(): RecentSearchEverythingAdapter {
        return recentSearchAdapter as RecentSearchEverythingAdapter
    }

    private fun getSearchResultsAdapter(): SearchResultsAdapter {
        return searchResultsAdapter as SearchResultsAdapter
    }

    /**
     * A fixed locale keeps lower-casing independent of the device language; under a Turkish
     * locale, for example, "I" would not become "i".
     */
    private val lowerCaseSearchTerm: String
        get() = searchTerm.lowercase(Locale.ENGLISH)


    /**
     * Paging restarts so the next pages are requested with the new filter list.
     */
    override fun addTypeFilter(type: String) {
        searchTypes.add(type)
        resetPaging()
    }

    override fun saveRecentSearch(newText: String) {
        databaseService.saveRecentSearch(RecentSearchEverythingRecords.createTermRecord(newText))
    }

    override fun trackSearch(query: String) {
        ServiceLocator.instance.require<IAnalyticsService>(IAnalyticsService::class.java).logSearch(query)
    }

    override fun clearRecentSearches() {
        databaseService.clearRecentSearches()
    }

    override fun unregisterBus() {
        ServiceLocator.instance.require<Bus>(Bus::class.java).unregister(this)
    }

    override fun registerBus() {
        ServiceLocator.instance.require<Bus>(Bus::class.java).register(this)
    }

    override val noRecentsTitleRes: Int
        get() = R.string.search_norecents_title
    override val noRecentsBodyRes: Int
        get() = R.string.search_norecents_body

    override val noResultsBody: String
        get() = context.getString(R.string.search_everything_no_result_body)

    override val emptyIconRes: Int
        get() = R.drawable.ic_empty_search_everything


    override fun setupResultsList() {
        super.setupResultsList()
        searchResults = ArrayList()
    }

    /**
     * A result without an id is treated as not favourited; otherwise the favourite service is
     * asked.
     */
    override fun toCellState(item: SearchResult): SearchResultsCellState {

        val isFavourited = item.id?.let {
            ServiceLocator.instance.require<IFavouriteService>(IFavouriteService::class.java)
                .isFavourite(it)
        } ?: false

        return SearchResultsCellState(
            item.title, item.summary, item.avatarId, item.id, item.type, item.url, item.jobTitle,
            item.isBestBet, false, false, item.isPage(), isFavourited, false
        )
    }

    /**
     * For cells [bestBet, normal, normal], searchResults becomes [best-bet header, bestBet,
     * results header, normal, normal]. The best-bet header is added only when the first cell is a
     * best bet. The results header is added before the first cell that is not a best bet, and only
     * once.
     */
    override fun displayCells(cellList: ArrayList<SearchResultsCellState>) {
        val count = cellList.size
        var hasResultsHeader = false
        searchResults.clear()
        if (count > 0) {
            for (i in 0 until count) {
                // best bets get their own header, the remaining results share one
                if (i == 0 && cellList[i].searchResultIsBestBet) {
                    searchResults.add(
                        SearchResultsCellState(
                            context.getString(R.string.best_bet), "", 0, "", "",
                            "", "", false, false, true, false, false
                        )
                    )
                }

                if (!cellList[i].searchResultIsBestBet && !hasResultsHeader) {
                    searchResults.add(
                        SearchResultsCellState(
                            context.getString(R.string.results), "", 0, "", "",
                            "", "", false, true, false, false, false
                        )
                    )
                    hasResultsHeader = true
                }
                searchResults.add(cellList[i])
            }
        }

        // The extra row goes to index 0 only when there are rows and the term is empty.
        if (searchResults.size > 0 && searchTerm.isEmpty())
            searchResults.add(
                0, SearchResultsCellState(
                    "", " ", 0, "", "",
                    "", "", false, false, false, false, true
                )
            )
        getSearchResultsAdapter().setItems(searchResults)
    }

    /**
     * This is called from the base constructor, with this presenter as the paging callback.
     */
    override fun createPagingManager(): PagingManager<SearchResult> {
        return PagingManager(this, pageSize)
    }

    override fun createSearchResultsAdapter(): RecyclerView.Adapter<*> {
        return SearchResultsAdapter(searchResults)
    }

    override fun createRecentSearchAdapter(): BaseRecentsSearchAdapter {
        return RecentSearchEverythingAdapter()
    }

    override fun handleTaskResult(task: Task<*>, mgr: PagingManager<SearchResult>, itemOffset: Int, token: Int) {
        // The value from result must be a SearchEverythingByFilterAPIResponse. Its totalResults is
        // handed to the paging manager together with the page.
        val everythingByFilterAPIResponse = task.result as SearchEverythingByFilterAPIResponse
        mgr.onPageResult(everythingByFilterAPIResponse.results, itemOffset, everythingByFilterAPIResponse.totalResults, token)
    }

    override fun createEmptyCell(): SearchResultsCellState {
        return SearchResultsCellState()
    }

    /**
     * The property pageSize is sent rather than the parameter. For filters ["Person", "Blog
     * Post"], the list text "[Person, Blog Post]" becomes "Person,Blog Post", and an empty list
     * becomes an empty string.
     */
    override fun requestSearch(startIndex: Int, pageSize: Int, searchTerm: String): Task<*> {
        // the type filters are sent as a comma-separated list
        return SearchEverythingByFilterAPIResponse().get(startIndex.toString(),
            this.pageSize.toString(), lowerCaseSearchTerm, searchTypes.toString()
                .replace("[", "", true).replace("]", "", true).replace(", ", ",", true), "")
    }

    /**
     * Delivered only between registerBus and unregisterBus. The id is compared as text, so a null
     * id becomes "null", and each matching row triggers its own adapter refresh.
     */
    @Subscribe
    fun onFavouriteChanged(e: FavouriteChangedEvent) {
        for (item in searchResults) {
            if ("" + item.searchResultID == e.itemId) {
                item.isFavourite = e.isFavourite
                searchResultsAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes one occurrence of the type and restarts paging with the remaining filters.
     */
    override fun removeTypeFilter(type: String) {
        searchTypes.remove(type)
        resetPaging()
    }

    /**
     * A result click records the current term as a recent search before navigating. In the recent
     * list, a term record re-submits its term and a header click clears all recent searches.
     */
    override fun setupClickListeners() {

        getSearchResultsAdapter().setClickListener(object : SearchResultsAdapter.ClickListener() {
            private fun handleClick(position: Int) {
                hideKeyboard()
                val state = searchResults[position]
                // The type, id and URL are force-unwrapped, and ids must parse as Int, so a row
                // missing these throws.
                if (state.searchResultType!! == personTypeName)
                    openPerson(state.searchResultID!!.toInt())
                else if (state.searchResultType == blogPostTypeName)
                    openBlogPost(state.searchResultID!!.toInt())
                else
                    EventHandler.openLinkWithTitle(state.searchResultURL!!, context, state.searchTitleResult)
            }

            override fun onItemClick(position: Int, v: View?) {
                recordQuery(searchTerm)
                handleClick(position)
            }
        })

        getRecentSearchEverythingAdapter().setClickListener(object : SearchResultsAdapter.ClickListener() {
            override fun onItemClick(position: Int, v: View?) {
                handleClick(position)
            }

            private fun handleClick(position: Int) {
                val item = getRecentSearchEverythingAdapter().getItemAt(position)
                if (item is BaseRecentsSearchAdapter.Item) {
                    // Only term records are acted on; recent rows of any other record type do
                    // nothing when clicked.
                    if (item.record.getType() == RecentSearchEverythingRecords.RecordType.SearchEverythingTerm.ordinal) {
                        val term = item.record.getTerm()
                        submitQuery(term!!)
                    }
                } else if (item is BaseRecentsSearchAdapter.Header) {
                    clearAndShowRecentSearches()
                }
            }
        })
    }

    /**
     * The cast is unchecked, so wrong element types would only fail when a record is used.
     */
    override fun fetchRecentRecords(db: IDatabaseService): List<IBaseRecentRecord> {
        return db.getRecentSearches() as List<IBaseRecentRecord>
    }
}
