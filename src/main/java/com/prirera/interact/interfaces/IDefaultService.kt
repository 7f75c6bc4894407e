/*
 * Exposes a single default value as a string that may be null.
 */
package com.prirera.interact.interfaces

interface IDefaultService {

    val defaultValue: String?
}
