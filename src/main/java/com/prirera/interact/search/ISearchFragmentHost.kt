package com.prirera.interact.search

import com.prirera.interact.main.interfaces.ISearchViewListener

/**
 * Contract for an activity that hosts search fragments: listener registration, query submission,
 * and the search bar's offset and open state.
 */
interface ISearchFragmentHost {
    fun registerSearchListener(listener: ISearchViewListener)
    fun unregisterSearchListener(listener: ISearchViewListener)
    fun submitSearchQuery(query: String, isFinal: Boolean)

    fun getSearchBarOffset(): Float
    fun setSearchBarOffset(offset: Float)
    fun isSearchOpen(): Boolean
}
