package com.prirera.interact.search

import com.prirera.interact.search.presenter.BaseSearchPresenter
import com.prirera.interact.search.presenter.SearchEverythingPresenter
import com.prirera.interact.searchEverything.model.SearchResult
import com.prirera.interact.searchEverything.model.SearchResultsCellState

/**
 * Search fragment for SearchResult items shown as SearchResultsCellState cells, backed by a
 * SearchEverythingPresenter.
 */
class SearchEverythingFragment : BaseSearchFragment<SearchResult, SearchResultsCellState>() {

    var searchQuery = ""

    override fun createPresenter(): BaseSearchPresenter<SearchResult, SearchResultsCellState> {

        val presenter = SearchEverythingPresenter(context!!)
        // createPresenter runs in onAttach, so searchQuery must be set before attaching; it is
        // copied once, and later changes do not reach the presenter.
        presenter.savedQuery = searchQuery

        return presenter
    }
}
