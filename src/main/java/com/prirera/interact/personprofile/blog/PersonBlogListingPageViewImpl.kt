/*
 * Carries out the blog-listing presenter's view calls by toggling the posts section, the
 * no-results block and the spinner inside a layout inflated into this LinearLayout. The binding is
 * lazy, so inflation happens on the first method call that touches it. Tenant colours style the
 * view-all button and the section title when the tenant info supplies them.
 */
package com.prirera.interact.personprofile.blog

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityPersonBlogsListingPageBinding
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.home.adapter.ListWidgetAdapter
import com.prirera.interact.interfaces.ITenantInformationService

class PersonBlogListingPageViewImpl(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(
    context,
    attrs
), IPersonBlogListingPageView {

    private val binding: ActivityPersonBlogsListingPageBinding by lazy {
        ActivityPersonBlogsListingPageBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Read once at construction; null leaves the view-all button's text colour unchanged.
     */
    private val accentColor: Int? = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.highlightColor

    /**
     * Uses the system display density and truncates, e.g. 16dp at density 2.75 gives 44px.
     */
    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    override fun hideViewAllButton() {
        binding.personalBlogsLayout.moreButton.visibility = View.GONE
    }

    override fun updateEmptyState(blogsInVisible: Int, personName: String) {
        // Only GONE counts as empty; VISIBLE or INVISIBLE shows the posts section instead.
        if (blogsInVisible == View.GONE) {
            binding.personalBlogsLayout.root.visibility = View.GONE
            binding.noResultsLayout.visibility = View.VISIBLE
            binding.noResultsBody.text = context.resources.getString(R.string.no_personal_blogs_listing_results_body, personName)
        } else {
            binding.personalBlogsLayout.root.visibility = View.VISIBLE
        }
    }

    override fun setPersonalBlogs(adapter: ListWidgetAdapter) {
        binding.personalBlogsLayout.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.personalBlogsLayout.recyclerView.adapter = adapter
        binding.personalBlogsLayout.title.visibility = View.GONE
        // Queries tenant info again instead of using accentColor; a null anywhere in the chain
        // keeps the title's current colour.
        ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.defaultTitleColor?.let { binding.personalBlogsLayout.title.setTextColor(it) }
    }

    override fun setProgressBarVisibility(visible: Int) {
        binding.spinnerLayout.visibility = visible
    }


    override fun setViewAllBlogs(personId: Int) {
        binding.personalBlogsLayout.moreButton.text = context.getString(R.string.view_all_blogs)
        binding.personalBlogsLayout.moreButton.setOnClickListener {
            EventHandler.openPersonBlogPosts(personId, context)
        }

        // Full width, wrapped height and a 16dp margin on every side, replacing the button's
        // existing layout params.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            val margin = dpToPx(16)
            setMargins(margin, margin, margin, margin)
        }

        binding.personalBlogsLayout.moreButton.layoutParams = layoutParams

        accentColor?.let {
            binding.personalBlogsLayout.moreButton.setTextColor(it)
        }

        // Unlike the text colour above, the stroke is assigned even when accentColor is null.
        binding.personalBlogsLayout.moreButton.strokeColor = accentColor?.let { ColorStateList.valueOf(it) }
    }
}
