package com.prirera.interact.models

import io.realm.RealmObject
import io.realm.internal.Keep

@Keep
open class RecentRecord : RealmObject(), IBaseRecentRecord {
    /**
     * The type field is an Int because Realm cannot persist this enum directly.
     */
    enum class RecordType {
        SearchTerm,
        ProfileView,
    }

    override var type: Int = 0

    var resultProfileId: Int? = 0

    open var dateTimestamp: Long = 0

    override var term: String? = ""

    companion object
}
