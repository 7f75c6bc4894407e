/*
 * Application entry point on the Intune MAM base class. At creation it builds the database and
 * context services, initialises ServiceLocator, binds interfaces to instances or implementation
 * classes, registers with the Otto Bus and clears the image cache. It then watches for blocking
 * broadcasts: a bus event, or a fetch that returns blocking notifications, shows a
 * BlockingBroadcastDialog on the current activity. If that activity is finishing or is the splash
 * screen, a check is marked pending and the next activity change fetches again. Dismissing the
 * dialog refetches, so it reappears while blocking notifications remain.
 */
package com.prirera.interact

import android.app.Activity
import android.content.DialogInterface
import bolts.Task
import com.prirera.interact.activities.SplashActivity
import com.prirera.interact.analytics.AnalyticsClient
import com.prirera.interact.broadcasts.BroadcastsService
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.broadcasts.blockingnotifications.BlockingBroadcastDialog
import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.config.InteractRealmConfigFactory
import com.prirera.interact.exceptions.ServiceLocatorException
import com.prirera.interact.helpers.IImageHelperService
import com.prirera.interact.helpers.IKeyboardHelperService
import com.prirera.interact.helpers.IPermissionsHelperService
import com.prirera.interact.helpers.IPopupHelperService
import com.prirera.interact.helpers.IProfileHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.ImageHelperService
import com.prirera.interact.helpers.KeyboardHelperService
import com.prirera.interact.helpers.AppForegroundTracker
import com.prirera.interact.helpers.PermissionsHelperService
import com.prirera.interact.helpers.PopupHelperService
import com.prirera.interact.helpers.ProfileHelper
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAppBadgeService
import com.prirera.interact.interfaces.IApplicationLinksService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IBiometricHelper
import com.prirera.interact.interfaces.IBiometricsProvider
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.IDefaultService
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.IDownloadService
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.interfaces.IImageCache
import com.prirera.interact.interfaces.IKeystoreService
import com.prirera.interact.interfaces.ILocalLoginProvider
import com.prirera.interact.interfaces.ILogger
import com.prirera.interact.interfaces.ILoginOptionsProvider
import com.prirera.interact.interfaces.IMagicLinksProvider
import com.prirera.interact.interfaces.INotificationService
import com.prirera.interact.interfaces.INumericShortCodeService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IPushService
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ISamlProvider
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITenantUrlProvider
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.interfaces.ITwoFactorAuthProvider
import com.prirera.interact.interfaces.IUploadService
import com.prirera.interact.interfaces.IWebRouteService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.login.locallogin.LocalLoginProvider
import com.prirera.interact.login.loginoptions.LoginOptionsProvider
import com.prirera.interact.login.magiclinks.MagicLinksProvider
import com.prirera.interact.login.samllogin.SamlLoginProvider
import com.prirera.interact.login.tenantUrl.TenantUrlProvider
import com.prirera.interact.login.twoFactorAuth.TwoFactorAuthProvider
import com.prirera.interact.more.settings.biometric.BiometricHelper
import com.prirera.interact.providers.BiometricsProvider
import com.prirera.interact.services.AccessibilityService
import com.prirera.interact.services.AppBadgeService
import com.prirera.interact.services.ApplicationLinksService
import com.prirera.interact.services.AuthenticationService
import com.prirera.interact.services.BlogPostLikesAndCommentsService
import com.prirera.interact.services.ContextService
import com.prirera.interact.services.DatabaseService
import com.prirera.interact.services.DefaultService
import com.prirera.interact.services.DialogService
import com.prirera.interact.services.DownloadService
import com.prirera.interact.services.FavouriteService
import com.prirera.interact.services.IAccessibilityService
import com.prirera.interact.services.IBlogPostLikesAndCommentsService
import com.prirera.interact.services.ImageCache
import com.prirera.interact.services.KeystoreService
import com.prirera.interact.services.NotificationService
import com.prirera.interact.services.NumericShortCodeService
import com.prirera.interact.services.PersonService
import com.prirera.interact.services.PushService
import com.prirera.interact.services.RetrofitBuilder
import com.prirera.interact.services.SecureTokenService
import com.prirera.interact.services.SharedPreferencesService
import com.prirera.interact.services.TenantInformationService
import com.prirera.interact.services.TimelineLikesAndCommentsService
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import com.prirera.interact.services.WebRouteService
import com.prirera.interact.services.WidgetService
import com.prirera.interact.services.intune.DefaultIntuneAuthenticationService
import com.prirera.interact.services.intune.IntuneAuthenticationService
import com.microsoft.intune.mam.client.app.MAMApplication
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class InteractApplication : MAMApplication(), ContextService.IContextCallback, DialogInterface.OnDismissListener {
    /**
     * Non-null while a dialog is shown. onBroadcastUpdate checks it so that it won't stack a
     * second dialog, and onDismiss uses it to recognise its own dialog.
     */
    private var blockingDialog: BlockingBroadcastDialog? = null
    /**
     * Set when a dialog could not be shown. onActivityChanged clears it before refetching.
     */
    private var broadcastCheckPending: Boolean = false
    /**
     * Assigned in onMAMCreate. showBlockingDialog and setBroadcastCheckPending need that to have
     * run first, since reading a lateinit property before assignment throws.
     */
    private lateinit var contextService: IContextService

    private fun fetchBroadcasts() {
        val service = ServiceLocator.instance.require<IBroadcastsService>(IBroadcastsService::class.java)
        // onSuccess runs its block only when the fetch succeeds. A failed or cancelled fetch shows
        // nothing and marks nothing pending.
        service
            .getBroadcasts(false)
            .onSuccess { task: Task<*> -> onBroadcastsFetched(task) }
    }

    private fun onBroadcastsFetched(task: Task<*>) {
        // The fetch result is cast to Broadcasts. An empty blocking list does nothing; it does not
        // close a dialog already showing.
        val broadcasts = task.result as Broadcasts
        if (broadcasts.blockingNotifications.size > 0) {
            showBlockingDialog()
        }
    }

    private fun showBlockingDialog() {
        // With no current activity the method returns without marking a check pending, so nothing
        // retries until another trigger arrives.
        val activity: Activity = contextService.currentActivity ?: return
        // A finishing activity or the splash screen cannot host the dialog, so showing is deferred
        // to the next activity change.
        if (activity.isFinishing || activity is SplashActivity) {
            broadcastCheckPending = true
            // Registering this object as the callback is what makes onActivityChanged fire for the
            // deferred check.
            contextService.setCallback(this)
            return
        }
        blockingDialog = BlockingBroadcastDialog(activity)
        blockingDialog?.setOnDismissListener(this)
        blockingDialog?.show()
        // Clearing the callback after showing stops further activity-change calls until a later
        // deferral registers again.
        contextService.setCallback(null)
    }

    /**
     * onMAMCreate is the MAM counterpart of onCreate and runs once per process start.
     */
    override fun onMAMCreate() {
        super.onMAMCreate()

        // Both services are built before the locator exists so they can be bound as ready
        // instances below.
        val databaseService = DatabaseService(this, InteractRealmConfigFactory())
        contextService = ContextService(this)

        // init must run before any ServiceLocator.instance call.
        ServiceLocator.init(this)

        try {
            // One try covers every binding. A ServiceLocatorException at any step skips all later
            // bindings, including AppForegroundTracker, and startup still continues.
            ServiceLocator.instance.bindInstance(contextService, IContextService::class.java)
            // bindInstance registers an existing object, while bindImplementation registers a
            // class against its interface.
            ServiceLocator.instance.bindInstance(LOG, ILogger::class.java)
            ServiceLocator.instance.bindInstance(databaseService, IDatabaseService::class.java)
            ServiceLocator.instance.bindInstance(Bus(), Bus::class.java)
            ServiceLocator.instance.bindInstance(ImageCache(), IImageCache::class.java)
            ServiceLocator.instance.bindInstance(RetrofitBuilder(), IRetrofitBuilder::class.java)
            ServiceLocator.instance.bindInstance(DefaultIntuneAuthenticationService(), IntuneAuthenticationService::class.java)
            ServiceLocator.instance.bindImplementation(SecureTokenService::class.java, ISecureTokenService::class.java)
            ServiceLocator.instance.bindImplementation(KeystoreService::class.java, IKeystoreService::class.java)
            ServiceLocator.instance.bindImplementation(SharedPreferencesService::class.java, ISharedPreferencesService::class.java)
            ServiceLocator.instance.bindImplementation(TenantInformationService::class.java, ITenantInformationService::class.java)
            ServiceLocator.instance.bindImplementation(DialogService::class.java, IDialogService::class.java)
            ServiceLocator.instance.bindImplementation(LocalLoginProvider::class.java, ILocalLoginProvider::class.java)
            ServiceLocator.instance.bindImplementation(TwoFactorAuthProvider::class.java, ITwoFactorAuthProvider::class.java)
            ServiceLocator.instance.bindImplementation(AuthenticationService::class.java, IAuthenticationService::class.java)
            ServiceLocator.instance.bindImplementation(TenantUrlProvider::class.java, ITenantUrlProvider::class.java)
            ServiceLocator.instance.bindImplementation(SamlLoginProvider::class.java, ISamlProvider::class.java)
            ServiceLocator.instance.bindImplementation(LoginOptionsProvider::class.java, ILoginOptionsProvider::class.java)
            ServiceLocator.instance.bindImplementation(WidgetService::class.java, IWidgetService::class.java)
            ServiceLocator.instance.bindImplementation(WebRouteService::class.java, IWebRouteService::class.java)
            ServiceLocator.instance.bindImplementation(FavouriteService::class.java, IFavouriteService::class.java)
            ServiceLocator.instance.bindImplementation(BiometricsProvider::class.java, IBiometricsProvider::class.java)
            ServiceLocator.instance.bindImplementation(PersonService::class.java, IPersonService::class.java)
            ServiceLocator.instance.bindImplementation(AppBadgeService::class.java, IAppBadgeService::class.java)
            ServiceLocator.instance.bindImplementation(NotificationService::class.java, INotificationService::class.java)
            ServiceLocator.instance.bindImplementation(PushService::class.java, IPushService::class.java)
            ServiceLocator.instance.bindImplementation(TimelineLikesAndCommentsService::class.java, ITimelineLikesAndCommentsService::class.java)
            ServiceLocator.instance.bindImplementation(BlogPostLikesAndCommentsService::class.java, IBlogPostLikesAndCommentsService::class.java)
            ServiceLocator.instance.bindImplementation(DefaultService::class.java, IDefaultService::class.java)
            // fetchBroadcasts gets this BroadcastsService instance through require.
            ServiceLocator.instance.bindInstance(BroadcastsService(), IBroadcastsService::class.java)
            // The companion objects of DownloadService and UploadServiceForHandlingAttachments are
            // bound as the service instances.
            ServiceLocator.instance.bindInstance(DownloadService.Companion, IDownloadService::class.java)
            ServiceLocator.instance.bindImplementation(AnalyticsClient::class.java, IAnalyticsService::class.java)
            ServiceLocator.instance.bindInstance(UploadServiceForHandlingAttachments.Companion, IUploadService::class.java)
            ServiceLocator.instance.bindImplementation(ImageHelperService::class.java, IImageHelperService::class.java)
            ServiceLocator.instance.bindImplementation(KeyboardHelperService::class.java, IKeyboardHelperService::class.java)
            ServiceLocator.instance.bindImplementation(PopupHelperService::class.java, IPopupHelperService::class.java)
            ServiceLocator.instance.bindImplementation(PermissionsHelperService::class.java, IPermissionsHelperService::class.java)
            ServiceLocator.instance.bindImplementation(ProfileHelper::class.java, IProfileHelper::class.java)
            ServiceLocator.instance.bindImplementation(AccessibilityService::class.java, IAccessibilityService::class.java)
            ServiceLocator.instance.bindImplementation(ApplicationLinksService::class.java, IApplicationLinksService::class.java)
            ServiceLocator.instance.bindImplementation(NumericShortCodeService::class.java, INumericShortCodeService::class.java)
            ServiceLocator.instance.bindImplementation(MagicLinksProvider::class.java, IMagicLinksProvider::class.java)
            ServiceLocator.instance.bindInstance(BiometricHelper, IBiometricHelper::class.java)

            val appForegroundTracker = AppForegroundTracker()
            // The tracker is registered for activity lifecycle callbacks before it is bound, so
            // later lookups get the same object that receives those callbacks.
            this.registerActivityLifecycleCallbacks(appForegroundTracker)
            ServiceLocator.instance.bindInstance(appForegroundTracker, AppForegroundTracker::class.java)
        } catch (e: ServiceLocatorException) {
            e.printStackTrace()
        }

        // Registration lets Otto call onBroadcastUpdate. It sits after the try, so it depends on
        // the Bus binding having succeeded.
        ServiceLocator.instance.require<Bus>(Bus::class.java).register(this)

        // Delete the image cache on every startup
        ImageHelper.deleteCache()
    }

    /**
     * Marks a broadcast check as pending, so the next activity change fetches the broadcasts.
     */
    fun setBroadcastCheckPending(pending: Boolean) {
        // Passing false still registers the callback, but onActivityChanged then does nothing.
        broadcastCheckPending = pending
        contextService.setCallback(this)
    }

    /**
     * newActivity is not read. The flag alone decides whether to fetch.
     */
    override fun onActivityChanged(newActivity: Activity?) {
        if (broadcastCheckPending) {
            // The flag is cleared before fetching, so one activity change starts at most one
            // fetch. A fetch that defers again sets it back.
            broadcastCheckPending = false

            // Retry the pending broadcast check now that the activity changed
            fetchBroadcasts()
        }
    }

    /**
     * Otto calls this for each BlockingBroadcastsChangedEvent posted after registration. A dialog
     * is shown only when notifications exist and none is tracked.
     */
    @Subscribe
    fun onBroadcastUpdate(ev: BroadcastsChangedEvent.BlockingBroadcastsChangedEvent) {
        if (ev.notifications.isNotEmpty() && blockingDialog == null) {
            showBlockingDialog()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Only the tracked dialog clears state. After dismissal the refetch shows the dialog again
        // if, for example, 2 blocking notifications are still returned.
        if (blockingDialog == dialog) {
            blockingDialog = null
            fetchBroadcasts()
        }
    }

    companion object {
        /**
         * A process-wide flag kept in the companion, shared by every reader rather than tied to
         * the instance.
         */
        var foreground = false
    }
}
