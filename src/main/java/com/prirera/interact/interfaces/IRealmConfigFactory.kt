/*
 * Builds the RealmConfiguration used to open a Realm database.
 */
package com.prirera.interact.interfaces

import io.realm.RealmConfiguration

internal interface IRealmConfigFactory {
    fun createRealmConfiguration(): RealmConfiguration
}
