/*
 * Writes a string body using the settings of the given network configuration.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.NetworkConfiguration

internal interface IWriterDataLayer {
    fun writeBody(config: NetworkConfiguration, body: String)
}
