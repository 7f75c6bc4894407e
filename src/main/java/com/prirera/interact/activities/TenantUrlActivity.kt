/*
 * Login step that places a tenant URL view in an empty root layout and links it with its presenter
 * in both directions. On create, the activity first registers itself with the ITenantUrlProvider
 * service, then setupView builds the view and presenter.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.ViewGroup
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.interfaces.ITenantUrlProvider
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.tenantUrl.TenantUrlPresenter
import com.prirera.interact.login.tenantUrl.TenantUrlViewImpl

class TenantUrlActivity: BaseLoginActivity() {

    private val binding: ActivityEmptyRootBinding by lazy {
        ActivityEmptyRootBinding.inflate(layoutInflater)
    }

    private lateinit var presenter: TenantUrlPresenter

    private fun setupView() {
        val view = TenantUrlViewImpl(this, null)
        setLoginView(view)
        binding.rootLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        presenter = TenantUrlPresenter(this)
        presenter.attachView(view)
        view.setPresenter(presenter)
    }

    /**
     * The presenter is lateinit and set only in setupView, so this must not run before onMAMCreate
     * has finished.
     */
    override fun initLogin() {
        presenter.resetLoading()
    }

    override fun getViewBinding(): ActivityEmptyRootBinding {
        return binding
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        ServiceLocator.instance.require(ITenantUrlProvider::class.java).attach(this)
        setupView()
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen is
        // still there when the app is reopened.
        moveTaskToBack(true)
    }
}
