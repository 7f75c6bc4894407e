package com.prirera.interact.login

import com.prirera.interact.activities.BaseMVPActivity

abstract class BaseLoginActivity : BaseMVPActivity() {

    private var loginView: ILoginMvpView? = null

    protected fun setLoginView(loginView: ILoginMvpView?) {
        this.loginView = loginView
    }

    /**
     * Called when a login is requested again while this activity is still shown.
     */
    abstract fun initLogin()

    /**
     * Start and stop are forwarded to the login view; nothing is forwarded while no view has been
     * set.
     */
    override fun onStart() {
        super.onStart()
        loginView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        loginView?.onStop()
    }


}
