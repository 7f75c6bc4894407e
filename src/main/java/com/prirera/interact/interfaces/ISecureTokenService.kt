/*
 * Stores, reads and removes string values by key; reading may return null.
 */
package com.prirera.interact.interfaces

interface ISecureTokenService {
    fun putValue(key: String, value: String)
    fun get(key: String): String?
    fun removeValue(key: String)
}
