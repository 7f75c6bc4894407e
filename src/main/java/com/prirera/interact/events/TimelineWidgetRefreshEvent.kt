package com.prirera.interact.events

/** Event to trigger refresh of timeline widget */
class TimelineWidgetRefreshEvent(val sender: Sender) {
    /**
     * Identifies which source asked for the refresh. sender is public so receivers can check it.
     */
    enum class Sender {
        TimelineExtended,
        PostDetail,
        PostToTimeline,
        HomepageWidget,
        TimelineTab,
        RefreshAll
    }
}
