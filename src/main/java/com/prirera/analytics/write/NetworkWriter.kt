package com.prirera.analytics.write

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.prirera.analytics.encoding.EncodedAnalytic
import com.prirera.analytics.interfaces.IAnalyticsNetworkConfig
import com.prirera.analytics.interfaces.IAnalyticsSystemLogger
import com.prirera.analytics.interfaces.IEncodedAnalyticWriter
import com.prirera.analytics.interfaces.IWriterDataLayer

/**
 * The network writer will write the analytic
 * event to the specified destination
 */
internal class NetworkWriter(
        private val networkConfig: IAnalyticsNetworkConfig,
        private val systemLogger: IAnalyticsSystemLogger? = null,
        writerDataLayer: IWriterDataLayer? = null) : IEncodedAnalyticWriter {

    private val gson: Gson = GsonBuilder().create()

    /**
     * When no data layer is passed in, a WriterDataLayer sharing this writer's logger is used.
     * Passing one in replaces the network step.
     */
    private val layer: IWriterDataLayer = writerDataLayer
            ?: WriterDataLayer(systemLogger)

    /**
     * Convert the encoded object to a string
     * using GSON
     * @param encodedAnalytic EncodedAnalytic
     * @return String
     */
    private fun serialize(encodedAnalytic: EncodedAnalytic): String =
            gson.toJson(encodedAnalytic)

    /**
     * Write the encoded analytic to the sendable "string"
     * object
     * @param encodedAnalytic EncodedAnalytic
     */
    override fun write(encodedAnalytic: EncodedAnalytic) {
        val sendable = networkConfig.networkConfig
        // An invalid configuration drops the event. It is logged only if a logger exists, and
        // neither send nor writeBody is reached.
        if (!sendable.isValid()) {
            systemLogger?.logMessage("Can't send event, configuration is invalid")
            return
        }
        networkConfig.send(encodedAnalytic)
        val body: String = serialize(encodedAnalytic)

        // With the default WriterDataLayer this returns before the request completes, and failures
        // reach only that layer's logger, not this caller.
        layer.writeBody(sendable, body)

    }
}
