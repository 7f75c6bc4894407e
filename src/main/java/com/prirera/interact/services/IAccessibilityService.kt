/*
 * Declares a single operation that announces a message passed as an Int.
 */
package com.prirera.interact.services

interface IAccessibilityService {

    fun announce(message: Int)
}
