package com.prirera.interact.interfaces

import com.prirera.interact.enums.LoginMode

/**
 * Tab selection takes the user id explicitly instead of relying on setUserId.
 */
internal interface IAnalyticsService {

    fun setTrackingEnabled(enabled: Boolean)

    fun setUserId(userId: String)

    fun logLogin(mode: LoginMode)

    fun logLogout()

    fun logSessionStart()

    fun logAppPause()

    fun logAppResume()

    fun logTabSelected(tabIndex: Int, userId: String)

    fun logScreenView()

    fun logPostView(postId: String)

    fun logProfileView(profileId: String)

    fun logSectionView(sectionId: String)

    fun logUrlOpened(url: String)

    fun logItemView(id: String)

    fun logSearch(query: String)

    fun logSearchResults(query: String)

    fun logError(throwable: Throwable)
}
