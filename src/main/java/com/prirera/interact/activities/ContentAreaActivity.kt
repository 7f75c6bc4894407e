/*
 * Shows one content section through a presenter and view pair. onMAMCreate reads the section id
 * and title from the launching intent, builds and links the view and presenter, and registers the
 * activity on the event bus until onMAMDestroy. The section id is pushed to the presenter on every
 * resume, and the presenter's own bus subscription runs from onStart to onStop. The options menu
 * carries an action view that receives the app logo read from shared preferences, and
 * configuration changes are forwarded to the view to recompute grid padding.
 */
package com.prirera.interact.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.content.area.ContentAreaPresenter
import com.prirera.interact.content.area.view.ContentAreaViewImpl
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.squareup.otto.Bus

class ContentAreaActivity : BaseMVPActivity() {

//region Properties
    companion object
    private val sharedPreferencesService = ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)
    lateinit var view: ContentAreaViewImpl
    lateinit var presenter: ContentAreaPresenter
    private var menuAppIconItem: MenuItem? = null
    /**
     * Stays -1 when the intent has no "SectionId" extra; the value is passed unchanged to the
     * presenter on each resume.
     */
    private var sectionId: Int = -1

//endregion

//region Methods
    private fun initViews() {
        sectionId = intent.getIntExtra("SectionId", -1)
        // Falls back to the localized content string when the "Title" extra is missing.
        val title = (intent.getStringExtra("Title")) ?: getString(R.string.content)

        // View
        view = ContentAreaViewImpl(this)
        setContentView(view)
        setToolbarTitle(view.binding.toolbar, title)
        setSupportActionBar(view.binding.toolbar) // Replaces built-in action bar.

        // Presenter
        presenter = ContentAreaPresenter(this)
        // The presenter and view are linked in both directions, and given the title, before
        // setupView runs.
        presenter.attachView(view)
        presenter.label = title
        view.setPresenter(presenter)
        view.setContentsTitle(title)

        presenter.setupView()

        // Force configuration to apply now.
        view.updateGridPadding(applicationContext.resources.configuration)
    }

    private fun loadAppLogo() {
        // The nullable cast gives null when the menu item is absent or has no action view.
        val logo = menuAppIconItem?.actionView as ImageView?
        val url = sharedPreferencesService.get("app_logo")
        ImageHelper.loadFromApiDomain(logo, url)
    }

//endregion

//region Overrides
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view.updateGridPadding(newConfig)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_content_area, menu)
        menuAppIconItem = menu?.findItem(R.id.menu_app_icon_item)
        // The logo can only be loaded here, because the action view exists only after the menu is
        // inflated.
        loadAppLogo()

        return super.onCreateOptionsMenu(menu)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        initViews()

        // This registration is for the activity itself and lasts until onMAMDestroy, separate from
        // the presenter's registration, which onStart and onStop manage.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()

        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
        view.reset()
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Runs on every resume, so the presenter gets the section id again each time the screen
        // returns to the foreground.
        presenter.setSectionId(sectionId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button goes to the presenter's back handling instead of the default
        // navigation.
        return if (item.itemId == android.R.id.home) {
            presenter.handleBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.registerBus()
    }

    override fun onStop() {
        super.onStop()
        presenter.unregisterBus()
    }

//endregion

}
