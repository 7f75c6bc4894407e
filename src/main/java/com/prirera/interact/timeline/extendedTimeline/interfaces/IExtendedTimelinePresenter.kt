/*
 * Lets a view ask its presenter to reload, flagging pull-to-refresh.
 */
package com.prirera.interact.timeline.extendedTimeline.interfaces

interface IExtendedTimelinePresenter {
    fun refresh(fromPullRefresh: Boolean)
}
