package com.prirera.interact.search

/**
 * Contract for adding and removing search result type filters, each given as a string.
 */
interface ISearchResultsFilter {
    fun addTypeFilter(typeFilter: String)
    fun removeTypeFilter(typeFilter: String)
}
