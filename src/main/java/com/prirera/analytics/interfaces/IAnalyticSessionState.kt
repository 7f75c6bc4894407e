/*
 * Session state source that accepts session observers and exposes the current runtime info.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.RuntimeInfo

internal interface IAnalyticSessionState {
    fun addObserver(observer: SessionStateObserver)

    val runtimeInfo: RuntimeInfo
}
