/*
 * Realm record marking a broadcast as read, keyed by its id, with its kind stored as one of the
 * companion's type constants.
 */
package com.prirera.interact.broadcasts.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.internal.Keep

/**
 * Broadcast Read Record declaration.
 */
@Keep
open class BroadcastReadRecord(@PrimaryKey var id: Int = 0, var type: Int = 0): RealmObject() {
    /**
     * A record built without arguments gets id 0 and type typeUndefined.
     */
    companion object {
        const val typeUndefined = 0
        const val typeBlocking = 1
        const val typeBanner = 2
    }
}
