/*
 * Runs the local login screen. On create it attaches itself to the registered ILocalLoginProvider
 * and builds a LocalLoginViewImpl that fills the root layout. It also creates a
 * LocalLoginPresenter seeded with the username stored under "localUsername" in the secure token
 * service. initLogin resets the presenter, back presses go to it, and onStart shows the provider's
 * pending dialog and updates the action bar. Every presenter call relies on initLoginView having
 * run in onMAMCreate, since presenter is lateinit.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.interfaces.ILocalLoginProvider
import com.prirera.interact.interfaces.ISecureTokenService
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.locallogin.LocalLoginPresenter
import com.prirera.interact.login.locallogin.LocalLoginViewImpl

class LocalLoginActivity : BaseLoginActivity() {

    private lateinit var presenter: LocalLoginPresenter

    private val binding: ActivityEmptyRootBinding by lazy {
        ActivityEmptyRootBinding.inflate(layoutInflater)
    }

    override fun initLogin() {
        presenter.reset()
    }

    override fun getViewBinding(): ActivityEmptyRootBinding {
        return binding
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    private fun initLoginView() {
        val secureToken = ServiceLocator.instance.require(ISecureTokenService::class.java)
        val username =
            secureToken.get("localUsername")

        val view = LocalLoginViewImpl(this, null)
        setLoginView(view)
        binding.rootLayout.addView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        // The presenter is created after the view is added, and the two are then linked both ways,
        // attachView first and setPresenter second.
        presenter = LocalLoginPresenter(this, username)
        presenter.attachView(view)
        view.setPresenter(presenter)

        // When branding applies, the root layout gets the login_text colour as its background and
        // the toolbar's navigation icon is tinted colorPrimaryDark. The !! throws if the layout
        // has no R.id.toolbar.
        if (view.applyBranding()) {
            binding.rootLayout.background = ContextCompat.getDrawable(this, R.color.login_text)
            findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.setTint(this.getColor(R.color.colorPrimaryDark))
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        ServiceLocator.instance.require(ILocalLoginProvider::class.java).attach(this)

        initLoginView()
        setToolbarTitle(findViewById<Toolbar>(R.id.toolbar)!!, "")
    }

    /**
     * Runs on every start after onMAMCreate has created the presenter, so the lateinit presenter
     * is set by this point.
     */
    override fun onStart() {
        super.onStart()
        ServiceLocator.instance.require(ILocalLoginProvider::class.java).showPendingDialog()
        presenter.updateActionBar()
    }
}
