/*
 * Drives the More screen: it loads the current person, biometric settings and app links through
 * services from ServiceLocator and pushes the results into an attached MoreViewImpl. Construction
 * starts the person load. bindView attaches the view, loads settings and links, then hands itself
 * to the view, which wires its buttons back to the open, logout and switch methods here. Every
 * navigation and logout method posts a MoreItemSelectedEvent on the Otto bus. While the view keeps
 * it registered, the presenter also receives login, logout and profile-picture events from that
 * bus and reloads or resets state. All view calls go through view?, so they are skipped while no
 * view is attached.
 */
package com.prirera.interact.more

import android.content.Context
import android.content.Intent

import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.AppLinksActivity
import com.prirera.interact.activities.FavouritesActivity
import com.prirera.interact.activities.MyProfileActivity
import com.prirera.interact.events.LoginEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.events.MoreItemSelectedEvent
import com.prirera.interact.events.ProfilePictureChangedEvent
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IApplicationLinksService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IBiometricHelper
import com.prirera.interact.interfaces.IBiometricsProvider
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Person
import com.prirera.interact.mvp.BasePresenter
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class MorePresenter(private val context: Context) : BasePresenter<MoreViewImpl>(), IMorePresenter {
    private val personService: IPersonService = ServiceLocator.getInstance().require(IPersonService::class.java)
    private val biometricsProvider: IBiometricsProvider = ServiceLocator.getInstance().require(IBiometricsProvider::class.java)
    private val authenticationService: IAuthenticationService = ServiceLocator.getInstance().require(IAuthenticationService::class.java)
    private val biometricHelper: IBiometricHelper = ServiceLocator.getInstance().require(IBiometricHelper::class.java)

    /**
     * Set only by loadPerson and null until the first fetch succeeds. While it is null, openMyBlog
     * and openMyProfile only post their event.
     */
    private var person: Person? = null
    private var isProfileOpen: Boolean = false
    /**
     * Computed on first read and cached for this presenter's lifetime, so a later change in device
     * biometric availability is not seen.
     */
    private val biometricSupport by lazy { biometricHelper.isAvailable() }

    init {
        loadPerson()
    }

    private fun loadBiometricSettings(allowPrompt: Boolean = true) {
        // Skipped entirely when biometrics are unavailable or the token is invalid, so neither the
        // forced-on flag nor the prompt is applied then.
        if (biometricSupport && authenticationService.isTokenValid()) {
            val widgetService = ServiceLocator.getInstance().require(IWidgetService::class.java)
            widgetService.loadMobileSettings().onSuccess {
                view?.setBiometricForcedOn(it.result.biometricIdEnabled)

                // The prompt follows the stored setting, not the switch. onLogin passes false for
                // allowPrompt, while bindView uses the default true.
                if (isBiometricEnabled && allowPrompt) {
                    biometricsProvider.authenticate()
                }
            }
        }
    }

    private fun loadAppLinks(forced: Boolean = false) {
        val service = ServiceLocator.getInstance().require(IApplicationLinksService::class.java)
        // forced is passed straight to the service; onLogin sets it so the links reload for the
        // newly signed-in user.
        service.loadApplicationLinks(forced).onSuccess {
            view?.setMyLinksVisible(it.result.hasLinks())
        }
    }

    private fun loadPerson() {
        personService.fetchCurrentPerson()?.onSuccess {
            person = it.result
            bindPersonToView()
            view?.refreshTenantColors()
        }
    }

    private fun postMoreItemSelected() = ServiceLocator.getInstance().require(Bus::class.java).post(MoreItemSelectedEvent())

    private fun bindPersonToView() {
        view?.let {
            // person!! requires person to be set; the only caller runs this right after assigning
            // it.
            it.loadAvatar(person!!.assetId)
            it.setField(SideProfileField.Name, person?.fullName)
            it.setField(SideProfileField.JobTitle, person?.jobTitle)

            // Pronouns are shown in parentheses, e.g. she/her becomes (she/her). A null or empty
            // value makes no call, so the field keeps whatever it showed before.
            if (!person?.pronouns.isNullOrEmpty()) {
                it.setField(SideProfileField.Pronouns, "(${person?.pronouns})")
            }
        }
    }

    override fun openMyBlog() {
        // With no person loaded nothing opens, but the selection event below is still posted.
        person?.let { EventHandler.openPersonBlogPosts(it.id, context) }
        postMoreItemSelected()
    }

    override fun openAppLinks() {
        context.startActivity(Intent(context, AppLinksActivity::class.java))
        postMoreItemSelected()
    }

    override fun logout() {
        authenticationService.clearSession()
        postMoreItemSelected()
    }

    override val isBiometricEnabled: Boolean
        get() = biometricHelper.isEnabled()

    fun bindView(view: MoreViewImpl) {
        // attachView must come first so that the view? calls made by the two loaders below can
        // reach this view.
        super.attachView(view)

        view.setBiometricsAvailable(biometricSupport)
        loadBiometricSettings()
        loadAppLinks()
        // setPresenter installs the button and switch listeners, so the checked state set earlier
        // by setBiometricsAvailable does not reach setBiometricEnabled.
        view.setPresenter(this@MorePresenter)
    }

    @Subscribe
    fun onLogin(le: LoginEvent) {
        // The switch is synced to the stored setting before the settings reload. allowPrompt is false, so a fresh login
        // does not call authenticate, though a forced-on setting can still check the switch again.
        view?.setBiometricSwitchChecked(isBiometricEnabled)
        loadBiometricSettings(false)
        loadPerson()
        loadAppLinks(true)
    }

    @Subscribe
    fun onLogout(le: LogoutEvent) {
        // Goes through setBiometricSwitchChecked, which also re-enables the switch, so a forced-on
        // lock is lifted after logout.
        view?.setBiometricSwitchChecked(false)
    }

    @Subscribe
    fun onProfilePictureChanged(profilePictureChangedEvent: ProfilePictureChangedEvent) {
        // The whole person is fetched again, but only the avatar is updated; person and the text
        // fields keep their earlier values.
        personService.fetchCurrentPerson()?.onSuccess {
            view?.loadAvatar(it.result.assetId)
        }
    }

    override fun openMyProfile() {
        if (person != null) {
            isProfileOpen = false
            context.startActivity(Intent(context, MyProfileActivity::class.java))
        }
        postMoreItemSelected()
    }

    override fun openFavourites() {
        // With no person loaded, toString on the null id gives the text "null", and that is what
        // gets logged.
        ServiceLocator.getInstance().require(IAnalyticsService::class.java).logViewMyFavourites(person?.id.toString())
        val intent = Intent(context, FavouritesActivity::class.java)
        context.startActivity(intent)
        postMoreItemSelected()
    }

    override fun setBiometricEnabled(checked: Boolean) {
        // Same guard as loadBiometricSettings: with no biometric support or an invalid token, the
        // change is neither stored nor logged.
        if (biometricSupport && authenticationService.isTokenValid()) {
            biometricHelper.setEnabled(checked)
            ServiceLocator.getInstance().require(IAnalyticsService::class.java).logBiometricEnabled(checked)
        }
    }
}
