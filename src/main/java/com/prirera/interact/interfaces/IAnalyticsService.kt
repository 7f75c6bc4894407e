/*
 * Declares analytics events as log methods, one for each user action or app event, and each takes
 * only the data that event needs, such as an id, query, mode or throwable. No method returns a
 * value.
 */
package com.prirera.interact.interfaces

import com.prirera.interact.enums.LoginMode

/**
 * Tab selection and logViewMyFavourites take the user id explicitly.
 */
internal interface IAnalyticsService {

    fun logBiometricEnabled(enabled: Boolean)

    fun logViewMyFavourites(userId: String)

    fun logLogin(mode: LoginMode)

    fun logChangeProfilePicture()

    fun logSaveProfilePicture()

    fun logWebviewReturn()

    fun logTimelinePost()

    fun logTabSelected(tabIndex: Int, userId: String)

    fun logViewMyProfile()

    fun logTimelineComment(postId: String)

    fun logProfileView(profileId: String)

    fun logSectionView(sectionId: String)

    fun logUrlOpened(url: String)

    fun logHomepageLoaded(id: String)

    fun logSearch(query: String)

    fun logSearchPeople(query: String)

    fun logError(throwable: Throwable)
}
