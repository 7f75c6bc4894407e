/*
 * Wires the analytics pipeline: each setter stores one dependency and returns the builder for
 * chaining, and build assembles them. An event goes first to an outer logger that adds timestamp,
 * user and session fields. It then goes to a logger that encodes it, and last to a writer backed
 * by the network writer. All four lateinit setters must be called before build, or build throws
 * UninitializedPropertyAccessException; only the system logger may stay null.
 */
package com.prirera.analytics

import com.prirera.analytics.fields.TimestampField
import com.prirera.analytics.interfaces.IAnalyticFieldEncoder
import com.prirera.analytics.interfaces.IAnalyticSessionState
import com.prirera.analytics.interfaces.IAnalyticUserState
import com.prirera.analytics.interfaces.IAnalyticsLogger
import com.prirera.analytics.interfaces.IAnalyticsNetworkConfig
import com.prirera.analytics.interfaces.IAnalyticsSystemLogger
import com.prirera.analytics.write.AnalyticWriter
import com.prirera.analytics.write.NetworkWriter
import java.lang.ref.WeakReference

internal class AnalyticsBuilder {
    private var systemLogger: IAnalyticsSystemLogger? = null
    private lateinit var networkConfig: IAnalyticsNetworkConfig
    private lateinit var sessionState: IAnalyticSessionState
    private lateinit var userState: IAnalyticUserState
    private lateinit var fieldEncoder: IAnalyticFieldEncoder

    fun setFieldEncoder(fieldEncoder: IAnalyticFieldEncoder): AnalyticsBuilder {
        this.fieldEncoder = fieldEncoder
        return this
    }

    fun setSessionState(sessionState: IAnalyticSessionState): AnalyticsBuilder {
        this.sessionState = sessionState
        return this
    }

    fun setUserState(userState: IAnalyticUserState): AnalyticsBuilder {
        this.userState = userState
        return this
    }

    fun setNetworkConfig(networkConfig: IAnalyticsNetworkConfig): AnalyticsBuilder {
        this.networkConfig = networkConfig
        return this
    }

    fun setSystemLogger(systemLogger: IAnalyticsSystemLogger): AnalyticsBuilder {
        this.systemLogger = systemLogger
        return this
    }

    fun build(): IAnalyticsLogger {
        val sessionController = AnalyticsSessionController(sessionState)
        val writer = AnalyticWriter(
            NetworkWriter(networkConfig, systemLogger)
        )
        var logger: IAnalyticsLogger = AnalyticsLogger(fieldEncoder, writer)
        logger = EnvironmentalAnalyticsLogger(logger).also {
            it.systemLogger = systemLogger
            // Field builders run in the order they are added: timestamp, then user ID, then
            // session ID.
            it.addFieldBuilder(TimestampField)
            it.addFieldBuilder(UserStateController(userState))
        }
        logger.addFieldBuilder(sessionController)
        // The session controller holds the outer logger only weakly. Its own start and end events
        // still pass through the same field-adding path, and the controller does not keep the
        // logger alive. Until this line runs, those events are silently dropped.
        sessionController.logger = WeakReference(logger)
        return logger
    }
}
