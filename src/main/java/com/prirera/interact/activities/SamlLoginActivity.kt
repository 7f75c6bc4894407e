/*
 * Runs the SAML sign-in screen for the provider named by the required "SamlId" extra. onMAMCreate
 * reads the id, attaches this activity to the ISamlProvider, builds the view and presenter, and
 * then configures the toolbar. These steps must stay in this order because the presenter takes
 * samlId at construction and setupToolbar reads the presenter. System back and the toolbar
 * navigation button are both handed to the presenter.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyRootBinding
import com.prirera.interact.interfaces.ISamlProvider
import com.prirera.interact.login.BaseLoginActivity
import com.prirera.interact.login.samllogin.SamlLoginPresenter
import com.prirera.interact.login.samllogin.SamlLoginViewImpl

class SamlLoginActivity : BaseLoginActivity() {

    companion object

    /**
     * Stays empty until onMAMCreate assigns it, which must happen before initView creates the
     * presenter.
     */
    private var samlId: String = ""

    private val viewBinding by lazy { ActivityEmptyRootBinding.inflate(layoutInflater) }
    override fun getViewBinding(): ViewBinding {
        return viewBinding
    }

    private lateinit var presenter: SamlLoginPresenter

    private fun initView() {
        val viewImpl = SamlLoginViewImpl(this, null).apply {
            // The view is passed to setLoginView before it is added to fill rootLayout in both
            // directions.
            setLoginView(this)
            viewBinding.rootLayout.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.MATCH_PARENT))
        }
        presenter = SamlLoginPresenter(this, samlId).apply {
            attachView(viewImpl)
            viewImpl.setPresenter(this)
        }
    }

    private fun setupToolbar() {
        // The !! throws if the inflated layout has no R.id.toolbar view.
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = presenter.title
            setSupportActionBar(this)

            // Sends navigation clicks through onBackPressed, so they reach presenter.onBackPressed
            // just as system back does.
            setNavigationOnClickListener { _ -> onBackPressed() }

            // The up arrow is hidden when this provider auto-logs in on a single tenant.
            if (presenter.isAutoLoginOnSingleTenant) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeButtonEnabled(true)
            }
        }
        // Called last, after the title and the up-button state have been applied from the
        // presenter.
        presenter.refreshView()
    }

    /**
     * Overridden with an empty body, so this activity runs nothing in initLogin.
     */
    override fun initLogin() {}

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // A missing extra throws Error and crashes the activity, and so does an empty id on the
        // next check.
        samlId = intent.getStringExtra("SamlId")
                ?: throw Error("intent SAML_ID was null in onCreate")

        if (samlId.isEmpty()) throw Error("Developer error: Shouldn't get here without a Saml ID")

        // The provider is attached before the view and presenter are built.
        ServiceLocator.instance.require(ISamlProvider::class.java).attach(this)

        initView()
        setupToolbar()
    }
}
