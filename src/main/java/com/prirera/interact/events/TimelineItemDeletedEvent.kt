package com.prirera.interact.events

import com.prirera.interact.models.TimelineItem

class TimelineItemDeletedEvent(val item: TimelineItem) {
    /**
     * A matching id is not enough. For example, the same id with a different dateTimeOccurred is
     * not a duplicate.
     */
    fun isDuplicateOf(item2: TimelineItem): Boolean {
        return this.item.id == item2.id
                && this.item.compiledNotification.equals(item2.compiledNotification)
                && this.item.dateTimeOccurred.equals(item2.dateTimeOccurred)
    }
}
