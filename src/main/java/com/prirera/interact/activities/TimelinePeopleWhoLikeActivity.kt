/*
 * Shows the users who liked a timeline item, which arrives as JSON in the intent extra "item".
 * initialize finishes the activity when the extra is missing or empty. Otherwise it sets up the
 * toolbar, parses the item, adds the list view and builds the presenter, which joins the bus,
 * takes the item and attaches the view in that order. The toolbar logo is loaded from the asset
 * name stored under app_logo.
 */
package com.prirera.interact.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.timeline.peopleWhoLike.PeopleWhoLikePresenter
import com.prirera.interact.timeline.peopleWhoLike.PeopleWhoLikeViewImpl

class TimelinePeopleWhoLikeActivity: BaseMVPActivity() {

    private val binding: ActivityEmptyWithToolbarBinding by lazy {
        ActivityEmptyWithToolbarBinding.inflate(layoutInflater)
    }

    private lateinit var viewImpl: PeopleWhoLikeViewImpl
    private lateinit var presenter: PeopleWhoLikePresenter
    private val preferences = ServiceLocator.instance.require(ISharedPreferencesService::class.java)

    private lateinit var item: TimelineItem

    private fun setupPeopleWhoLikeView() {
        viewImpl = PeopleWhoLikeViewImpl(this, null)
        binding.rootLayout.addView(viewImpl, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun parseItem(itemJson: String?) {
        // The JSON is known to be non-empty here, but a null parse result still makes !! throw.
        item = AssetsHelper.fromJson(itemJson, TimelineItem::class.java)!!
    }

    private fun initialize() {
        val itemJson = intent.getStringExtra("item")
        if (itemJson.isNullOrEmpty()) {
            // After this early return, item, viewImpl and presenter stay uninitialized, yet
            // onMAMCreate still goes on to load the toolbar logo.
            finish()
            return
        }

        setupToolbar(binding.toolbar, R.string.liked_by_title)
        binding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        parseItem(itemJson)
        setupPeopleWhoLikeView()
        setupPresenter()
    }

    private fun setupPresenter() {
        presenter = PeopleWhoLikePresenter()
        presenter.registerBus()
        presenter.setTimelineItem(item)
        presenter.attachView(viewImpl)
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    @RequiresApi
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)


        initialize()

        val logoAssetName = preferences.get("app_logo")
        ImageHelper.loadFromBaseUrl(binding.toolbarLogo, logoAssetName)

    }

    override fun onMAMDestroy() {
        super.onMAMDestroy()
        // This guard covers the early-finish path, where setupPresenter never ran and the
        // presenter never joined the bus.
        if (::presenter.isInitialized) {
            presenter.unregisterBus()
        }
    }

    companion object
}
