package com.prirera.interact.timeline.postExpanded.interfaces

import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.models.TimelineItem

/**
 * Contract for one TimelineItem, exposed by getItem; getListItems yields the rows to display.
 */
interface ITimelinePostExpandedPresenter {
    // region Props
    fun getItem(): TimelineItem

    // endregion

    // region Methods

    fun onResume()
    fun onCreate()

    /**
     * Get a display list of items
     */
    fun getListItems(): MutableList<IComparable>

    fun refresh()
    fun loadComments()
    fun toggleLike(id: Int)
    fun onPersonClicked(id: Int)


    // endregion

}
