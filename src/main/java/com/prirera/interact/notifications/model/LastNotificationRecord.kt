/*
 * Stores a single millisecond timestamp as a Realm object; fromDate builds an unsaved instance
 * from a Date.
 */
package com.prirera.interact.notifications.model

import io.realm.RealmObject
import io.realm.internal.Keep
import java.util.Date

@Keep open class LastNotificationRecord: RealmObject() {
    private var dateTimestamp: Long = 0

    fun getDateTimestamp(): Long {
        return dateTimestamp
    }

    fun setDateTimestamp(value: Long) {
        dateTimestamp = value
    }

    companion object {
        fun fromDate(date: Date): LastNotificationRecord {
            val record = LastNotificationRecord()
            // Date.time gives milliseconds since the epoch, so the stored value keeps millisecond
            // precision.
            record.setDateTimestamp(date.time)
            return record
        }
    }
}
