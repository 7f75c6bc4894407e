/*
 * Carries a deleted TimelineItem and tests another item for a match.
 */
package com.prirera.interact.events

import com.prirera.interact.models.TimelineItem

class TimelineItemDeletedEvent(val item: TimelineItem) {
    fun isDuplicateOf(other: TimelineItem): Boolean {
        // Requires equal id, compiledNotification and dateTimeOccurred, not id alone.
        return this.item.id == other.id
                && this.item.compiledNotification.equals(other.compiledNotification)
                && this.item.dateTimeOccurred.equals(other.dateTimeOccurred)
    }
}
