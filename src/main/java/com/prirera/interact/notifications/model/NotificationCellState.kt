/*
 * Holds the display state of one notification cell, which is either a real notification or a
 * placeholder; the two secondary constructors set isPlaceholder themselves, so their callers do
 * not pass it.
 */
package com.prirera.interact.notifications.model

import com.prirera.interact.notifications.NotificationType
import java.util.Date

data class NotificationCellState
(
        val notificationId: String?,
        var personName: String?,
        var text: String?,
        val date: Date?,
        val title: String?,
        val summary: String?,
        val avatarId: Int,
        val type: NotificationType?,
        val webLink: String?,
        var isRead: Boolean,
        var isPlaceholder: Boolean
) {
    // Placeholder state: an empty-string id, zero avatarId and unread, with every other field
    // null.
    constructor (): this("", null, null, null, null, null, 0, null, null, false, true)

    // Requires a non-null type and always marks the cell as not a placeholder.
    constructor (
            id: String?,
            personName: String?,
            text: String?,
            date: Date?,
            title: String?,
            summary: String?,
            avatarId: Int,
            type: NotificationType,
            webLink: String?,
            isRead: Boolean
    ): this(id, personName, text, date, title, summary, avatarId, type, webLink, isRead, false)
}
