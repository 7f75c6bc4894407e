/*
 * Exposes a search tab's empty-state resources, recent-items check and filter toggles.
 */
package com.prirera.interact.search.presenter

interface ISearchPresenter {
    val noRecentsTitleRes:Int
    val noRecentsBodyRes:Int
    val emptyIconRes:Int
    public fun hasRecentItems() : Boolean
    public fun onFilterChanged(filter : String, checked : Boolean)
}
