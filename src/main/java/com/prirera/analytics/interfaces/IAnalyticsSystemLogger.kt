/*
 * Diagnostic logging for plain messages, for exceptions, or for a message with its exception.
 */
package com.prirera.analytics.interfaces

internal interface IAnalyticsSystemLogger {

    fun logMessage(message: String)

    fun logException(e: Exception)

    fun logMessageWithException(message: String, ex: Exception)
}
