/*
 * Turns app actions into analytics events and sends them through one logger built at construction.
 * Most log methods create an event object, attach any event-specific fields, append runtime
 * details read from the shared session state, and pass the event to that logger. Errors skip the
 * logger and go to Crashlytics, and the logger's own failures come back through the inner handler
 * into the same Crashlytics path. Opening favourites and selecting a tab also record a page hit
 * through PageHitAnalytics.
 */
package com.prirera.interact.analytics

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirera.analytics.AnalyticsBuilder
import com.prirera.analytics.enums.RefType
import com.prirera.analytics.events.Analytic
import com.prirera.analytics.events.BiometricDisabledAnalytic
import com.prirera.analytics.events.BiometricEnabledAnalytic
import com.prirera.analytics.events.ChangeProfilePictureAnalytic
import com.prirera.analytics.events.ContentAreaAnalytic
import com.prirera.analytics.events.HomepageLoadedAnalytic
import com.prirera.analytics.events.LoginAnalytic
import com.prirera.analytics.events.SaveProfilePictureAnalytic
import com.prirera.analytics.events.SearchAnalytic
import com.prirera.analytics.events.SearchPeopleAnalytic
import com.prirera.analytics.events.TabHomeAnalytic
import com.prirera.analytics.events.TabNotificationsAnalytic
import com.prirera.analytics.events.TabPeopleAnalytic
import com.prirera.analytics.events.TabSearchAnalytic
import com.prirera.analytics.events.TabTimelineAnalytic
import com.prirera.analytics.events.TimelineCommentAnalytic
import com.prirera.analytics.events.TimelinePostAnalytic
import com.prirera.analytics.events.ViewMyFavouritesAnalytic
import com.prirera.analytics.events.ViewMyProfileAnalytic
import com.prirera.analytics.events.ViewProfileAnalytic
import com.prirera.analytics.events.WebviewOpenAnalytic
import com.prirera.analytics.events.WebviewReturnAnalytic
import com.prirera.analytics.fields.AdditionalField
import com.prirera.analytics.fields.AppNameField
import com.prirera.analytics.fields.AppVersionField
import com.prirera.analytics.fields.BiometricAuthField
import com.prirera.analytics.fields.DeviceDetailsField
import com.prirera.analytics.fields.OsVersionField
import com.prirera.analytics.fields.RefIdField
import com.prirera.analytics.fields.RefTypeField
import com.prirera.analytics.interfaces.IAnalyticsLogger
import com.prirera.analytics.interfaces.IAnalyticsSystemLogger
import com.prirera.interact.enums.LoginMode
import com.prirera.interact.interfaces.IAnalyticsService

class AnalyticsClient : IAnalyticsService{
  /**
   * The Crashlytics instance is only fetched when the first error is recorded.
   */
  private val crashlytics by lazy { FirebaseCrashlytics.getInstance() }
  /**
   * The same instance is given to the logger and read by addRuntimeFields, so event fields and the
   * logger share one session state.
   */
  private val sessionState = SessionStateController()
  private val logger: IAnalyticsLogger = AnalyticsBuilder()
    .setFieldEncoder(FieldEncoder())
    .setNetworkConfig(NetworkConfig())
    .setSessionState(sessionState)
    .setUserState(UserStateController())
    .setSystemLogger(AnalyticsLogHandler())
    .build()

  /**
   * Reads runtimeInfo at logging time and appends five fields; callers add their own fields before
   * or after this call, so field order differs between events.
   */
  private fun addRuntimeFields(event: Analytic){
    val runtimeInfo = sessionState.runtimeInfo
    event.fields.add(AppVersionField(runtimeInfo.appVersion))
    event.fields.add(OsVersionField(runtimeInfo.osVersion))
    event.fields.add(DeviceDetailsField(runtimeInfo.deviceDetails))
    event.fields.add(AppNameField(runtimeInfo.appName))
    event.fields.add(BiometricAuthField(runtimeInfo.biometricEnabled))
  }

  override fun logSaveProfilePicture() {
    val event = SaveProfilePictureAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logViewMyFavourites(userId: String) {
    PageHitAnalytics.trackPageHit(userId, "Favourites")
    val event = ViewMyFavouritesAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logChangeProfilePicture() {
    val event = ChangeProfilePictureAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  /**
   * The when has no else, so a new app LoginMode will not compile here until it is mapped to the
   * analytics LoginMode.
   */
  override fun logLogin(mode: LoginMode) {
    val loginMode = when (mode) {
      LoginMode.local -> com.prirera.analytics.enums.LoginMode.Local
      LoginMode.saml -> com.prirera.analytics.enums.LoginMode.Saml
      LoginMode.magicLinkEmail -> com.prirera.analytics.enums.LoginMode.MagicLinkEmail
      LoginMode.magicLinkSms -> com.prirera.analytics.enums.LoginMode.MagicLinkSms
    }
    val event = LoginAnalytic(loginMode)
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logWebviewReturn() {
    val event = WebviewReturnAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logTimelinePost() {
    val event = TimelinePostAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logBiometricEnabled(enabled: Boolean) {
    // Enabling and disabling are two separate event types rather than one event with a flag; the
    // BiometricAuthField added below comes from session state, not from this argument.
    val event = if (enabled) BiometricEnabledAnalytic() else BiometricDisabledAnalytic()
    addRuntimeFields(event)
    logger.log(event)
  }

  /**
   * The viewed profile's id is sent with RefType.Person so the id can be told apart from section
   * or timeline ids.
   */
  override fun logProfileView(profileId: String) {
    val event = ViewProfileAnalytic()
    event.fields.add(RefIdField(profileId))
    event.fields.add(RefTypeField(RefType.Person))
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logViewMyProfile() {
    val event = ViewMyProfileAnalytic()
    addRuntimeFields(event)
    event.fields.add(AppVersionField(sessionState.runtimeInfo.appVersion))
    logger.log(event)
  }

  override fun logSearch(query: String) {
    // Blank or whitespace-only queries return before an event is built, so nothing is logged;
    // other queries are sent as entered, in an AdditionalField.
    if (query.isBlank()) return
    val event = SearchAnalytic()
    addRuntimeFields(event)
    event.fields.add(AdditionalField(query))
    logger.log(event)
  }

  override fun logSearchPeople(query: String) {
    if (query.isBlank()) return
    val event = SearchPeopleAnalytic()
    addRuntimeFields(event)
    event.fields.add(AdditionalField(query))
    logger.log(event)
  }

  /**
   * The id goes into the event's constructor rather than into a separate field.
   */
  override fun logHomepageLoaded(id: String) {
    val event = HomepageLoadedAnalytic(id)
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logSectionView(sectionId: String) {
    val event = ContentAreaAnalytic()
    event.fields.add(RefIdField(sectionId))
    event.fields.add(RefTypeField(RefType.Section))
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logTimelineComment(postId: String) {
    val event = TimelineCommentAnalytic()
    event.fields.add(RefIdField(postId))
    event.fields.add(RefTypeField(RefType.TimelineId))
    addRuntimeFields(event)
    logger.log(event)
  }

  override fun logUrlOpened(url: String) {
    val event = WebviewOpenAnalytic()
    event.fields.add(AdditionalField(url))
    addRuntimeFields(event)
    logger.log(event)
  }

  /**
   * Recorded only in Crashlytics; no analytics event is built or sent.
   */
  override fun logError(throwable: Throwable) {
    crashlytics.recordException(throwable)
  }

  /**
   * Maps the tab index to a page name for the page hit, then to a tab event. For example, index 3
   * records "Notifications" and logs TabNotificationsAnalytic; index 7 records a "Home" page hit
   * but logs no tab event.
   */
  override fun logTabSelected(tabIndex: Int, userId: String) {
    when (tabIndex) {
      TAB_HOME -> HOME
      TAB_TIMELINE -> TIMELINE
      TAB_PEOPLE_DIRECTORY -> PEOPLE_DIRECTORY
      TAB_NOTIFICATIONS -> NOTIFICATION
      TAB_SEARCH -> SEARCH
      else -> {
        HOME
      }
    }.also { PageHitAnalytics.trackPageHit(userId, it) }

    // Unknown indexes return here, after the page hit above has already been recorded.
    val event = when (tabIndex) {
      TAB_HOME -> TabHomeAnalytic()
      TAB_TIMELINE -> TabTimelineAnalytic()
      TAB_PEOPLE_DIRECTORY -> TabPeopleAnalytic()
      TAB_SEARCH -> TabSearchAnalytic()
      TAB_NOTIFICATIONS -> TabNotificationsAnalytic()
      else -> return
    }
    addRuntimeFields(event)
    logger.log(event)
  }

  /**
   * The tab indexes must match the order the caller uses for its tabs; the when branches match by
   * value, so their order does not matter.
   */
  companion object {
    private const val TAB_HOME = 0
    private const val TAB_TIMELINE = 1
    private const val TAB_PEOPLE_DIRECTORY = 2
    private const val TAB_NOTIFICATIONS = 3
    private const val TAB_SEARCH = 4
    private const val HOME = "Home"
    private const val TIMELINE = "Timeline"
    private const val PEOPLE_DIRECTORY = "People Directory"
    private const val NOTIFICATION = "Notifications"
    private const val SEARCH = "Search"
  }

  /**
   * Inner so it can call the outer logError and reach the same Crashlytics instance.
   */
  private inner class AnalyticsLogHandler : IAnalyticsSystemLogger {
    override fun logMessage(message: String) {
    }

    /**
     * Writes a warning to Logcat under the "Analytics" tag and also records the exception in
     * Crashlytics.
     */
    override fun logMessageWithException(message: String, exception: Exception) {
      Log.w("Analytics", message, exception)
      logError(exception)
    }

    override fun logException(exception: Exception) {
      logError(exception)
    }
  }
}
