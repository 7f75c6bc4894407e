/*
 * Realm-stored recent entry holding an Int type, an optional profile id, a timestamp and an
 * optional term; type and term stay private and are read through the IBaseRecentRecord getters.
 */
package com.prirera.interact.models

import io.realm.RealmObject
import io.realm.internal.Keep

@Keep
open class RecentRecord : RealmObject(), IBaseRecentRecord {
    enum class RecordType {
        SearchTerm,
        ProfileView,
    }

    private var type: Int = 0

    var resultProfileId: Int? = 0

    open var dateTimestamp: Long = 0

    private var term: String? = ""

    override fun getType(): Int = type

    override fun getTerm(): String? = term

    companion object
}
