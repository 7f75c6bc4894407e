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

    fun openCommentComposer()
    fun openPeopleWhoLike()

    /**
     * Get a display list of items
     */
    fun getListItems(): MutableList<IComparable>

    fun togglePostLike()
    fun openAuthorProfile()
    fun openPersonProfile(id: Int)
    fun onCommentOptionsClicked(commentId: Int)


    // endregion

}
