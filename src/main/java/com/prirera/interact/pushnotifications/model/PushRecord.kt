/*
 * Realm-stored record holding one nullable push token, set by the token constructor or left null
 * by the no-argument one.
 */
package com.prirera.interact.pushnotifications.model

import io.realm.RealmObject
import io.realm.internal.Keep

@Keep
open class PushRecord() : RealmObject() {
    var pushToken: String? = null
        set(pushToken) {
            field = pushToken
        }

    constructor(token: String) : this() {
        pushToken = token
    }
}
