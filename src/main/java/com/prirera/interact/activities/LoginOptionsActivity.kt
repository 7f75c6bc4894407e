/*
 * Runs the login options screen. On create it attaches itself to the registered
 * ILoginOptionsProvider and adds a LoginOptionsViewImpl that fills the root layout. It links that
 * view both ways with a LoginOptionsPresenter and then blanks the toolbar title. Back presses go
 * to the presenter's handleBackPress, and onStart hides the up arrow for a single tenant, which
 * needs the presenter created in onMAMCreate.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.interfaces.ILoginOptionsProvider
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.loginoptions.LoginOptionsPresenter
import com.prirera.interact.login.loginoptions.LoginOptionsViewImpl

class LoginOptionsActivity : BaseLoginActivity() {

    private lateinit var presenter: LoginOptionsPresenter

    private val binding: ActivityEmptyRootBinding by lazy {
        ActivityEmptyRootBinding.inflate(layoutInflater)
    }

    override fun getViewBinding(): ActivityEmptyRootBinding {
        return binding
    }

    /**
     * Empty body, so calling initLogin on this screen does nothing.
     */
    override fun initLogin() {
    }

    override fun onBackPressed() {
        presenter.handleBackPress()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        ServiceLocator.instance.require(ILoginOptionsProvider::class.java).attach(this)

        initLoginOptionsView()
        setToolbarTitle(findViewById<Toolbar>(R.id.toolbar)!!, "")
    }

    private fun initLoginOptionsView() {
        val view = LoginOptionsViewImpl(this, null)
        setLoginView(view)
        binding.rootLayout.addView(view, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))

        presenter = LoginOptionsPresenter(this)
        presenter.attachView(view)
        view.setPresenter(presenter)

        // When the tenant theme applies, the toolbar navigation icon is tinted colorPrimaryDark,
        // and the view's frame, not the root layout, gets the login_text colour background. The !!
        // throws if no R.id.toolbar is found.
        if (view.applyTenantTheme()) {
            findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.setTint(this.getColor(R.color.colorPrimaryDark))
            view.binding.frame.background = ContextCompat.getDrawable(this, R.color.login_text)
        }
    }

    override fun onStart() {
        super.onStart()
        // This only ever turns the up arrow off. When there is more than one tenant, the display
        // setting stays as it already was.
        if (presenter.isSingleTenant()) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }
}
