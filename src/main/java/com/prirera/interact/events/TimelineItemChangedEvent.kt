/*
 * Carries a TimelineItem and whether its likes or its comments changed.
 */
package com.prirera.interact.events

import com.prirera.interact.models.TimelineItem

// used for timeline posts
class TimelineItemChangedEvent(val item: TimelineItem, val type: Type) {
    enum class Type {
        LikeChange,
        CommentChange
    }
}
