/*
 * Stores a recent search term as a Realm object and exposes it through the IBaseRecentRecord
 * getters. createTermRecord builds an unmanaged record stamped with the current time in epoch
 * milliseconds.
 */
package com.prirera.interact.searchEverything.model

import com.prirera.interact.models.IBaseRecentRecord
import io.realm.RealmObject
import io.realm.internal.Keep
import java.util.Date

@Keep
open class RecentSearchEverythingRecords : RealmObject(), IBaseRecentRecord {
    enum class RecordType {
        SearchEverythingTerm
    }

    var dateTimestamp: Long = 0
    internal var term: String? = ""
    internal var type: Int = 0

    override fun getTerm(): String? = term

    override fun getType(): Int = type

    companion object {
        fun createTermRecord(term: String): RecentSearchEverythingRecords {
            val record = RecentSearchEverythingRecords()
            val date = Date()

            record.term = term
            // Type is stored as the enum ordinal, so reordering RecordType would change how saved
            // records read back.
            record.type = RecordType.SearchEverythingTerm.ordinal
            record.dateTimestamp = date.time
            return record
        }
    }
}
