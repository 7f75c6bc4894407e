package com.prirera.interact.main

import android.app.Activity
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.IMainActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.prirera.interact.events.BiometricsEvent
import com.prirera.interact.events.LoginEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.events.NotificationsUpdatedEvent
import com.prirera.interact.events.ProfilePictureChangedEvent
import com.prirera.interact.events.PushReceivedEvent
import com.prirera.interact.events.RequestTabChangeEvent
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.AppForegroundTracker
import com.prirera.interact.helpers.SectionsNormaliser
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.main.interfaces.IMainView
import com.prirera.interact.menu.topmenu.TopMenuRepository
import com.prirera.interact.menu.topmenu.TopMenuRepositoryImpl
import com.prirera.interact.menu.topmenu.TopMenuSection
import com.prirera.interact.mvp.BasePresenter
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The presenter for the MainActivity
 */
class MainPresenter(
    /**
     * The MainActivity associated with this presenter
     */
    context: IMainActivity,
    private val dispatcher: CoroutineDispatcher
) : BasePresenter<IMainView>(), ViewPager.OnPageChangeListener {

    /**
     * The MainActivity associated with this presenter
     */
    val activity: IMainActivity = context

    /**
     * Declared without an initializer and set to -1 in init; -1 means no page has been selected
     * yet, and logout resets it to that value.
     */
    var currentPage: Int

    private var selectedTab = 0
    /**
     * When set, the first resume does not force the home tab, and the end of refreshOnResume
     * switches to tab 3 and clears the flag.
     */
    private var isNotificationsTabPending = false
    private var shouldShowTab = false
    /**
     * The event bus
     */
    private val bus: Bus = ServiceLocator.instance.require(Bus::class.java)
    private val authService: IAuthenticationService = ServiceLocator.instance.require(IAuthenticationService::class.java)
    private val tenantInformationService: ITenantInformationService = ServiceLocator.instance.require(ITenantInformationService::class.java)
    private var isInitialLoad = true
    private val preferences: ISharedPreferencesService =  ServiceLocator.instance.require(ISharedPreferencesService::class.java)
    /**
     * Tracks the user who performed an action on the view pager
     * @param userId The user
     */
    private fun trackUser(userId: String) {
        val analytics = ServiceLocator.instance.require(IAnalyticsService::class.java)
        analytics.logTabSelected(currentPage, userId)
    }

    /**
     * Selects the correct tab for the selected menu item
     * @param itemId The selected menu item identifier
     */
    private fun selectTabForMenuItem(itemId: Int) {
        val newSelectedTab =
            MainActivity.getTabIndex(itemId)
        // Reselecting the current tab does nothing, so the notification dot is not cleared again.
        if (newSelectedTab == selectedTab) return
        selectedTab = newSelectedTab
        selectTab(selectedTab)
        // 3 is the notifications tab
        if (selectedTab == 3) showNotificationDot(false)
    }

    /**
     * Shows or hides the notification dot on the notifications tab
     * @param show Whether to show the dot
     */
    private fun showNotificationDot(show: Boolean) {
        view?.setNotificationDotVisible(show)
    }

    /**
     * Selects the correct tab by its index
     * @param tabIndex The tab's index
     */
    private fun selectTab(tabIndex: Int) {
        view?.setSelectedTab(tabIndex)
    }

    /**
     * Reacts to newly received notification
     */
    private fun onNotificationReceived() {
        // A notification on tab 3 shows no dot because the user is already looking at that tab.
        if (selectedTab != 3) showNotificationDot(true)
    }

    //region PUBLIC
    /**
     * Loads the top menu when none is stored yet and the user is authenticated
     */
    fun fetchTopMenu(){

        val hasStoredTopMenu =
            ServiceLocator.instance.require(ISharedPreferencesService::class.java).get("top-menu-prefs-key") != null

        val isAuthenticated = ServiceLocator.instance.require(IAuthenticationService::class.java).isTokenValid()

        // The menu is fetched only once per stored value: an entry under the preferences key, or
        // an invalid token, skips the whole load.
        if (!hasStoredTopMenu && isAuthenticated) {
            var topMenuRepository: TopMenuRepository? = null
            val tenantInformation = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
            if (tenantInformation != null) {
                val api = ServiceLocator.instance.require(IRetrofitBuilder::class.java)
                .createNetworkApiForTenant(tenantInformation, true)
                // Without tenant info or an API, the repository stays null and the coroutine below
                // only shows and then hides the progress screen.
                if (api != null) topMenuRepository = TopMenuRepositoryImpl(api)

            }
            CoroutineScope(dispatcher).launch {
            view?.showProgress()
            // The catch sits upstream of both maps, so a failed fetch is logged as an error and the
            // flow completes without calling saveTopMenu; the progress screen goes either way.
            topMenuRepository?.topMenuSections
                ?.catch { exception -> view?.logTopMenuError(exception) }
                ?.map { result -> SectionsNormaliser.normaliseSectionList(result.sections) }
                ?.map { items -> TopMenuSection(title = activity.getResources().getString(R.string.top_menu_root_title), childItems = items) }
                ?.collect { section ->
                    // The normalised sections are wrapped in a single root section titled from
                    // resources and handed to the view as JSON.
                    val json = Gson().toJson(section)
                    view?.saveTopMenu(json)
                }
            view?.hideProgress()
            }
        }
    }
    /**
     * Tracks the current user associated with the view pager
     */
    fun trackCurrentUser() {
        val userId: String? =
            ServiceLocator.instance.require(ISecureTokenService::class.java).get("userId")
        // A missing or empty user id, or absent tenant info, triggers a tenant reload instead of
        // logging straight away.
        if (userId == null || userId.isEmpty() ||
            tenantInformationService.getTenantInfo() == null
        ) tenantInformationService
            .loadTenantInfo()
            .continueWith { if (currentPage == -1 && authService.isTokenValid()) {
                currentPage = 0
                // A null user id still leaves currentPage at 0 but logs nothing.
                userId ?: return@continueWith
                trackUser(userId)
            }
            }
        else trackUser(userId)
    }

    /**
     * Unregisters the presenter from the otto bus
     */
    fun unregisterBus() {
        bus.unregister(this)
    }

    /**
     * Responds to a navigation item selected event
     * @param item The selected item
     * @return Whether the response has been handled
     */
    fun onNavigationItemSelected(item: MenuItem): Boolean {
        selectTabForMenuItem(item.itemId)
        return true
    }

    /**
     * Refreshes data on resume
     */
    @RequiresApi
    fun refreshOnResume() {

        // Runs only on the first resume after construction or logout.
        if (isInitialLoad) {
            isInitialLoad = false
            view?.setupViewPager()
            if (!isNotificationsTabPending) {
                selectTab(0)
                if (currentPage == -1 && authService.isTokenValid()) {
                    currentPage = 0
                }
            }
            ServiceLocator.instance.require(IWidgetService::class.java).loadDefaultWidget().continueWith {
                // The timeline tab is shown only when a default widget was loaded.
                shouldShowTab = it.result != null
                view?.setTimelineTabVisibility(shouldShowTab)
            }
        }

        val info = tenantInformationService.getTenantInfo()
        if (info != null) {

            val titleColor = tenantInformationService.getTenantInfo()?.tenantColors?.defaultTitleColor
            if (titleColor != null) {
                view?.setToolbarTextColor(titleColor)
            }

            view?.setToolbarNavigationIconColor(tenantInformationService.getTenantInfo()?.tenantColors?.highlightColor)

            view?.setAppIcon(info.appLogo)
            val appLogo = info.appLogo
            // The logo is stored only when present, so an earlier value is kept when tenant info
            // has none.
            if (appLogo != null) {
                preferences.putString("app_logo", appLogo)
            }
        }

        // Runs after the tenant styling so a notifications request made before resume is applied
        // last.
        if (isNotificationsTabPending) {
            selectTab(3)
            isNotificationsTabPending = false
        }
    }



    /**
     * Selects the home tab if there is no fragment
     */
    fun selectHomeIfNoPage() {
        if (currentPage == -1) {
            view?.setSelectedTab(0)
            view?.resetBottomNavigation()
        }
    }

    /**
     * Opens the top menu screen
     */
    fun openTopMenu() {
        view?.openTopMenu()
    }

    /**
     * Goes to tab at index
     * @param index The index to go to
     */
    fun goToTab(index: Int) {
        selectTab(index)
    }

    /**
     * Responds to changes in the broadcasts
     * @param ev The broadcasts changed event
     */
    @Subscribe
    fun onBannersChanged(ev: BroadcastsChangedEvent.BannerBroadcastsChangedEvent) {
        // Scrolling happens only for a new banner and never while the search tab is selected.
        if (ev.isNewBanner) if (MainActivity.getTabId(selectedTab) != R.id.action_search) view?.scrollTabToTop(
            selectedTab
        )
    }

    /**
     * Responds to biometrics event received from bus
     * @param biometricsEvent The event
     */
    @Subscribe
    fun onBiometrics(biometricsEvent: BiometricsEvent){
        ServiceLocator.instance.require(AppForegroundTracker::class.java).handleBiometrics()
    }

    /**
     * Responds to a login event bus event
     * @param le The event
     */
    @Subscribe
    fun onLogin(le: LoginEvent) {
        activity.invalidateOptionsMenu()
        activity.setContentVisibility(View.VISIBLE)
    }

    /**
     * Responds to a logout event bus event
     * @param le The event
     */
    @Subscribe
    fun onLogout(le: LogoutEvent) {
        currentPage = -1
        // Makes the next resume repeat the initial setup.
        isInitialLoad = true
    }

    /**
     * Responds to a profile picture change
     * @param profilePictureChangedEvent The event
     */
    @Subscribe
    fun onProfilePictureChanged(profilePictureChangedEvent: ProfilePictureChangedEvent) {
        activity.invalidateOptionsMenu()
    }

    /**
     * Responds to a push notification
     * @param event The push notification event
     */
    @Subscribe
    fun onPushNotification(event: PushReceivedEvent) {
        onNotificationReceived()
    }

    /**
     * Responds to a notification request
     * @param event The request event
     */
    @Subscribe
    fun onRefreshNotification(event: NotificationsUpdatedEvent) {
        onNotificationReceived()
    }

    /**
     * Responds to a tab change request
     * @param request The request
     */
    @Subscribe
    fun onTabChangeRequested(request: RequestTabChangeEvent) {
        // Unlike menu selection, this path leaves the notification dot as it is.
        if (request.tabIndex == selectedTab) return
        selectedTab = request.tabIndex
        selectTab(selectedTab)
    }

    /**
     * Requests the tab for notifications
     */
    fun requestNotificationsTab() {
        isNotificationsTabPending = true
    }

    /**
     * Loads the profile icon
     * @param icon The view to present the icon on
     */
    @RequiresApi
    fun loadProfileIcon(icon: ImageView) {
        val personService = ServiceLocator.instance.require(IPersonService::class.java)
        // A null task means there is no person to load, so no icon or click handler is set.
        val personTask = personService.fetchCurrentPerson() ?: return
        personTask.continueWith { task ->
            val iconId = task.result!!.assetId
            ImageHelper.loadAssetImage(icon, iconId, 5, R.drawable.person_silhouette)
            icon.setOnClickListener { v: View? ->
                val layout =
                    (activity as Activity).findViewById<View>(android.R.id.content)!!
                // The keyboard is hidden from the content root before openDrawer(END) is called.
                KeyboardHelper.hideKeyboard(layout)
                activity.openDrawer(Gravity.END)
            }
        }
    }
    //endregion

    //region OnPageChangeListener Implementation
    /**
     * Responds to page scrolls
     * @param position Position
     * @param positionOffset Position offset
     * @param positionOffsetPixels Pixel offset
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Triggers view updates when a page is selected via scroll
     * @param position The new page position
     */
    override fun onPageSelected(position: Int) {
        if (currentPage != position) {
            // A page of -1 is reported as 0, so the first selection of page 2 produces
            // onTabChanged(0, 2).
            val oldPage = if (currentPage < 0) 0 else currentPage
            view?.onTabChanged(oldPage, position)
        }

        // Must be assigned before trackCurrentUser, because trackUser logs currentPage as the
        // selected tab.
        currentPage = position
        trackCurrentUser()
        activity.setActionBarTitle(activity.getResources().getString(MainActivity.getTabTitleRes(position)))
        // Every page selection passes false, which only enables the home button.
        activity.setHomeAsUpEnabled(false)
    }

    /**
     * Responds to page scroll state changed events
     * @param state The new state
     */
    override fun onPageScrollStateChanged(state: Int) {}
    //endregion

    /**
     * Registers the presenter on the event bus
     */
    init {
        // This init block must stay below the property declarations, because initializers run in
        // textual order and bus has to be assigned before register is called.
        currentPage = -1
        // The bus keeps this presenter registered until unregisterBus is called, so every
        // @Subscribe handler below can fire until then.
        bus.register(this)
    }
}
