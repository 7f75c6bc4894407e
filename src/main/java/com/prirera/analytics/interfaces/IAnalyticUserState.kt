/*
 * User state source with which user-change observers can be registered.
 */
package com.prirera.analytics.interfaces

internal interface IAnalyticUserState {
    fun addObserver(observer: UserStateObserver)
}
