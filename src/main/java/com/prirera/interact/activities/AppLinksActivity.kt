/*
 * Hosts the app links screen. The base class first sets the content view from the lazily inflated
 * binding; then the toolbar gets its title and the tenant logo, and an MVP pair is built in which
 * the view and presenter each hold the other. The view gets the application's current
 * configuration during setup and every later configuration change.
 */
package com.prirera.interact.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.applinks.AppLinksPresenter
import com.prirera.interact.applinks.AppLinksViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService

class AppLinksActivity:  BaseMVPActivity() {

    private lateinit var viewImpl: AppLinksViewImpl
    private lateinit var presenter: AppLinksPresenter
    /**
     * Resolved when the activity object is constructed, so ServiceLocator.init must have run by
     * then; if no service is bound for this interface, require throws ServiceLocatorException.
     */
    private val sharedPreferences: ISharedPreferencesService = ServiceLocator.getInstance().require(
        ISharedPreferencesService::class.java)

    private val binding: ActivityEmptyWithToolbarBinding by lazy {
        ActivityEmptyWithToolbarBinding.inflate(layoutInflater)
    }

    private fun setUpViews() {

        viewImpl = AppLinksViewImpl(this)
        binding.rootLayout.addView(viewImpl, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        presenter = AppLinksPresenter(this)
        viewImpl.setPresenter(presenter)
        // The presenter is attached only after the view holds it, so both links exist before
        // applyConfiguration runs.
        presenter.attach(viewImpl)

        val config: Configuration = applicationContext.resources.configuration
        viewImpl.applyConfiguration(config)
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // viewImpl is lateinit and assigned in setUpViews, so this relies on onMAMCreate having
        // completed first.
        viewImpl.applyConfiguration(newConfig)
    }

    @RequiresApi
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        setupToolbar(binding.toolbar, R.string.profile_panel_my_links)

        val appLogoUrl: String? = sharedPreferences.get("app_logo")
        ImageHelper.loadFromApiDomain(binding.toolbarLogo, appLogoUrl)

        setUpViews()
    }
}
