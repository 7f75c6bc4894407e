/*
 * Shows a listing of blogs under a toolbar titled with all_blogs. On create it adds a
 * BlogsListingPageViewImpl to the root layout and attaches it to a presenter that loads the
 * featured blogs. It also loads the stored "app_logo" into the toolbar's logo view.
 */
package com.prirera.interact.activities

import android.os.Bundle
import androidx.annotation.RequiresApi
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.blogs.allblogslisting.BlogsListingPagePresenter
import com.prirera.interact.blogs.allblogslisting.BlogsListingPageViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ISharedPreferencesService

class BlogsListingPageActivity : BaseMVPActivity() {
    private val sharedPreferences: ISharedPreferencesService = ServiceLocator.getInstance().require(
            ISharedPreferencesService::class.java)

    private fun setUpPresenter() {
        listingView = BlogsListingPageViewImpl(this)
        binding.rootLayout.addView(listingView)
        presenter = BlogsListingPagePresenter(this)
        // The view is attached before loadFeaturedBlogs, so the results have somewhere to go.
        presenter.attachView(listingView)
        presenter.loadFeaturedBlogs()
    }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    @RequiresApi
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setupToolbar(binding.toolbar, R.string.all_blogs)
        setSupportActionBar(binding.toolbar)
        setUpPresenter()
        // Unlike the expanded blog post screen, this puts the logo in a toolbar view rather than a
        // menu item, on every API level, and passes the stored value straight through.
        val logo = sharedPreferences
                .get("app_logo")
        ImageHelper.loadFromBaseUrl(
                binding.toolbarLogo,
                logo)
    }

    //region PRIVATE PROPERTIES
    private lateinit var presenter: BlogsListingPagePresenter
    private lateinit var listingView: BlogsListingPageViewImpl
    //endregion

    private val binding: ActivityEmptyWithToolbarBinding by lazy {
        ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }
}
