/*
 * Hosts the favourites screen. On create it builds a FavouritesViewImpl, places it in the empty
 * toolbar layout, links it both ways with a FavouritesPresenter and starts the presenter. It then
 * sets the toolbar title and loads the logo named by the "app_logo" preference. Configuration
 * changes are forwarded to the view, so initViews must have set the lateinit viewImpl before any
 * such change arrives.
 */
package com.prirera.interact.activities

import android.content.res.Configuration
import android.os.Bundle
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.favourites.presenter.FavouritesPresenter
import com.prirera.interact.favourites.viewimpls.FavouritesViewImpl
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService

class FavouritesActivity : BaseMVPActivity() {

    private lateinit var presenter: FavouritesPresenter
    private lateinit var viewImpl: FavouritesViewImpl
    /**
     * Resolved when the activity object is constructed, so the service must already be registered
     * in ServiceLocator before this activity is instantiated.
     */
    private val sharedPreferences: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)

    private val binding : ActivityEmptyWithToolbarBinding by lazy {
        ActivityEmptyWithToolbarBinding.inflate(layoutInflater)
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewImpl.applyConfiguration(newConfig)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        initViews()
        this.setupToolbar(binding.toolbar, R.string.pages_favourites_title)
        ImageHelper.loadFromBaseUrl(binding.toolbarLogo, sharedPreferences.get("app_logo"))
    }

    /**
     * The view receives its presenter before attachView and startView, so it can call back as soon
     * as the presenter starts driving it. The final step applies the current configuration once,
     * because onConfigurationChanged reports only later changes.
     */
    private fun initViews() {
        viewImpl = FavouritesViewImpl(this, null)
        binding.rootLayout.addView(viewImpl)

        presenter = FavouritesPresenter(this)
        viewImpl.setPresenter(presenter)
        presenter.attachView(viewImpl)
        presenter.startView()

        viewImpl.applyConfiguration(applicationContext.resources.configuration)
    }
}
