/*
 * View side of the extended timeline: it receives the adapter and paging manager to display, and
 * is told when to show or hide the refreshing indicator.
 */
package com.prirera.interact.timeline.extendedTimeline.interfaces

import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.mvp.MvpView
import com.prirera.interact.timeline.extendedTimeline.adapter.ExtendedTimelineAdapter

interface IExtendedTimelineView : MvpView {
    fun bindAdapter(adapter: ExtendedTimelineAdapter, pagingManager: PagingManager<TimelineItem>)
    fun setIsRefreshing(isRefreshing: Boolean)
}
