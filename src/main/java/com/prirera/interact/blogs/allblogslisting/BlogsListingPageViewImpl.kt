/*
 * Shows the blog listing page as a LinearLayout that inflates its own binding and fills three
 * sections when the presenter hands it adapters. Each setter installs a layout manager and an
 * adapter on one section's RecyclerView, then titles it and colours the title from the tenant
 * info. setBlogSectionsVisibility then shows or hides those sections, or swaps the whole area for
 * a no-results view.
 */
package com.prirera.interact.blogs.allblogslisting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.layoutmanager.HomePageGridLayoutManager
import com.prirera.interact.databinding.ActivityBlogsListingPageBinding
import com.prirera.interact.home.adapter.CleanListWidgetAdapter
import com.prirera.interact.home.adapter.HorizontalWidgetAdapter
import com.prirera.interact.home.adapter.ListWithPreviewWidgetAdapter
import com.prirera.interact.interfaces.ITenantInformationService

class BlogsListingPageViewImpl(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet), IBlogsListingPageView {

    /**
     * Inflates into this layout with attachToParent true; the init block reads it, so inflation
     * happens during construction.
     */
    private val binding: ActivityBlogsListingPageBinding by lazy {
        ActivityBlogsListingPageBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // Only the latest and subscribed sections lose their more button; the featured section's
        // button is left as the layout defines it.
        binding.latestBlogsLayout.moreButton.visibility = View.GONE
        binding.subscribedBlogsLayout.moreButton.visibility = View.GONE
    }

    override fun setBlogSectionsVisibility(
        featuredBlogsInVisible: Int, subscribedBlogsInVisible: Int, latestBlogsInVisible: Int) {

        // Example: (GONE, GONE, GONE) hides allBlogsLayout and shows noResults without touching
        // the section roots. (VISIBLE, GONE, GONE) shows only the featured root inside
        // allBlogsLayout.
        if((featuredBlogsInVisible == View.GONE) &&
            (subscribedBlogsInVisible == View.GONE) &&
            (latestBlogsInVisible == View.GONE)){

            binding.allBlogsLayout.visibility = View.GONE
            binding.noResults.visibility = View.VISIBLE

        } else{

            binding.featuredBlogsLayout.root.visibility = featuredBlogsInVisible
            binding.subscribedBlogsLayout.root.visibility = subscribedBlogsInVisible
            binding.latestBlogsLayout.root.visibility = latestBlogsInVisible

            binding.allBlogsLayout.visibility = View.VISIBLE

        }
    }

    override fun setFeaturedBlogs(adapter: HorizontalWidgetAdapter) {
        // Featured posts scroll sideways in a single row.
        binding.featuredBlogsLayout.recyclerView.layoutManager =  LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.featuredBlogsLayout.recyclerView.adapter = adapter

        binding.featuredBlogsLayout.title.text = context.getString(R.string.featured_blogs)
        // The colour is applied only when both the tenant info and its tenantColors are non-null;
        // otherwise the title keeps its layout colour.
        ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.let {
            binding.featuredBlogsLayout.title.setTextColor(it.defaultTitleColor)
        }
    }

    /**
     * Latest posts use HomePageGridLayoutManager instead of a linear list.
     */
    override fun setLatestBlogs(adapter: CleanListWidgetAdapter) {
        binding.latestBlogsLayout.recyclerView.layoutManager =  HomePageGridLayoutManager(context, 2)
        binding.latestBlogsLayout.recyclerView.adapter = adapter

        binding.latestBlogsLayout.title.text = context.getString(R.string.latest_blogs)
        ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.let {
            binding.latestBlogsLayout.title.setTextColor(it.defaultTitleColor)
        }
    }

    override fun setProgressBarVisibility(visible: Int) {
        // The value is used directly as a View visibility constant, so callers pass View.VISIBLE
        // or View.GONE.
        binding.spinnerLayout.visibility = visible
    }

    override fun setSubscribedBlogs(adapter: ListWithPreviewWidgetAdapter) {
        // A plain vertical list, the default orientation of LinearLayoutManager.
        binding.subscribedBlogsLayout.recyclerView.layoutManager =  LinearLayoutManager(context)
        binding.subscribedBlogsLayout.recyclerView.adapter = adapter

        binding.subscribedBlogsLayout.title.text = context.getString(R.string.subscribed_blogs)
        ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.let {
            binding.subscribedBlogsLayout.title.setTextColor(it.defaultTitleColor)
        }
    }

}
