/*
 * Splash screen activity that supplies its root layout through getViewBinding and hands control to
 * a SplashPresenter on create. The view wrapper is built around the activity and attached before
 * start is called, so the presenter has a view when it begins.
 */
package com.prirera.interact.activities

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.prirera.interact.databinding.ActivitySplashRootBinding
import com.prirera.interact.splash.SplashPresenter
import com.prirera.interact.splash.SplashView
import com.prirera.interact.splash.SplashViewImpl

class SplashActivity : BaseActivity() {

    lateinit var view: SplashView
    lateinit var presenter: SplashPresenter

    override fun getViewBinding(): ViewBinding {
        return ActivitySplashRootBinding.inflate(layoutInflater)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        presenter = SplashPresenter()
        view = SplashViewImpl(this)
        presenter.attachView(view)
        presenter.start()
    }
}
