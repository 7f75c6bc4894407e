/*
 * Hosts the two-factor login screen. On create it attaches itself to the registered two-factor
 * provider, builds the view, links it with a new presenter in both directions and sets up the
 * toolbar. When the view applies a logo, the background and the toolbar's navigation icon change
 * color. Back, from the key or the toolbar icon, goes to the presenter's cancel, and initLogin
 * resets the presenter.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.interfaces.ITwoFactorAuthProvider
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.twoFactorAuth.TwoFactorAuthPresenter
import com.prirera.interact.login.twoFactorAuth.TwoFactorAuthViewImpl

class TwoFactorAuthActivity : BaseLoginActivity() {
    private val bindingLazy = lazy { ActivityEmptyRootBinding.inflate(layoutInflater) }
    private val binding: ActivityEmptyRootBinding by bindingLazy

    override fun getViewBinding(): ActivityEmptyRootBinding {
        return binding
    }

    private lateinit var presenter: TwoFactorAuthPresenter

    private fun setupViewImpl() {
        val viewImpl = TwoFactorAuthViewImpl(this, null)
        setLoginView(viewImpl)
        binding.rootLayout.addView(viewImpl, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        presenter = TwoFactorAuthPresenter()
        presenter.attachView(viewImpl)
        viewImpl.setPresenter(presenter)

        // The toolbar is looked up here, so R.id.toolbar must already be in the view hierarchy or
        // the !! throws.
        val success = viewImpl.applyLogo()
        if (success) {
            binding.rootLayout.background = ContextCompat.getDrawable(this, R.color.login_text)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
            toolbar.navigationIcon?.setTint(getColor(R.color.colorPrimaryDark))
        }

    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Routes the toolbar icon through onBackPressed, so it also ends in presenter.cancel.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun initLogin() {
        presenter.reset()
    }

    /**
     * The base class is not called, so leaving the screen depends on what presenter.cancel does.
     */
    override fun onBackPressed() {
        presenter.cancel()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // The presenter is created only in setupViewImpl, so initLogin and onBackPressed need this
        // method to have run.
        ServiceLocator.getInstance().require(ITwoFactorAuthProvider::class.java).attach(this)
        setupViewImpl()
        initToolbar()
    }
}
