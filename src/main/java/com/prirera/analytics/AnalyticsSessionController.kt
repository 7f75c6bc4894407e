/*
 * Keeps a session ID and registers with the client session state when constructed. As a field
 * builder, it stamps the current ID on every event. Start and end notifications log their own
 * events through the weak logger, which does nothing if the logger is unset or collected.
 */
package com.prirera.analytics

import com.prirera.analytics.events.Analytic
import com.prirera.analytics.events.SessionEndAnalytic
import com.prirera.analytics.events.SessionStartAnalytic
import com.prirera.analytics.fields.SessionIdField
import com.prirera.analytics.interfaces.IAnalyticSessionState
import com.prirera.analytics.interfaces.IAnalyticsLogger
import com.prirera.analytics.interfaces.IFieldBuilder
import com.prirera.analytics.interfaces.SessionStateObserver
import java.lang.ref.WeakReference
import java.util.UUID

internal class AnalyticsSessionController(
    clientSessionController: IAnalyticSessionState
): SessionStateObserver, IFieldBuilder {
    var logger: WeakReference<IAnalyticsLogger>? = null
    /**
     * A random ID exists from construction, so events carry an ID even before any start
     * notification.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    private var sessionEnded = false
    private val sessionStartFactory = SessionStartAnalytic.SessionStartAnalyticFactory(clientSessionController)
    init {
        clientSessionController.addObserver(this)
    }
    override fun onSessionStart() {
        sessionEnded = false
        sessionId = UUID.randomUUID().toString()
        // The start event re-enters addFields with sessionEnded already false, so it gets the new
        // ID without recursing. It is also written before the event that triggered it.
        logger?.get()?.log(sessionStartFactory.create())
    }

    override fun addFields(analytic: Analytic) {
        // The first event after a session ended opens a new session
        if (sessionEnded) {
            onSessionStart()
        }
        analytic.fields.add(SessionIdField(sessionId))
    }

    override fun onSessionEnd() {
        logger?.get()?.log(SessionEndAnalytic())
        // This is set only after logging, so the end event still carries the old ID.
        sessionEnded = true
    }
}
