/*
 * Decides when the splash screen moves on. With a network connection and stored credentials, it
 * refreshes the token, then loads the default widget, then opens the main screen; otherwise it
 * opens the main screen at once. attachView must be called before start, because view is lateinit.
 */
package com.prirera.interact.splash

import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.Widget

class SplashPresenter {
    private lateinit var view: SplashView

    fun attachView(view: SplashView) {
        this.view = view
    }

    fun start() {
        val authentication = ServiceLocator.instance.require(IAuthenticationService::class.java)
        if (DeviceHelper.isNetworkAvailable() && authentication.hasCredentials()) {
            // continueWith runs whether the earlier steps succeeded or failed, so the main screen
            // opens either way, while a failed refresh skips the widget load.
            authentication.refreshToken()
                ?.onSuccessTask { loadDefaultWidget() }
                ?.continueWith { view.openMain() }
        } else {
            view.openMain()
        }
    }

    private fun loadDefaultWidget(): Task<Widget> =
            ServiceLocator.instance.require(IWidgetService::class.java).loadDefaultWidget()
}
