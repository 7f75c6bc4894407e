/*
 * Declares string and boolean storage by key, with a nullable indexed read and key removal.
 */
package com.prirera.interact.interfaces

interface ISharedPreferencesService {
    fun putString(key: String, value: String)
    fun getBoolean(key: String, def: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)
    operator fun get(key: String): String?
    fun remove(key: String)
}
