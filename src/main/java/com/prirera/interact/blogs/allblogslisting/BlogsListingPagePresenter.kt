/*
 * Fetches the featured, subscribed and latest blog sections one after another, with each request
 * started from the previous one's continuation. Each step turns its returned posts into a widget
 * adapter, hands that adapter to the attached view and records whether its section should show.
 * The spinner goes on in loadFeaturedBlogs and goes off only in the latest step. That final step
 * is also where all three visibilities are reported together, so loadFeaturedBlogs is the only
 * entry point.
 */
package com.prirera.interact.blogs.allblogslisting

import android.app.Activity
import android.view.View
import bolts.Continuation
import bolts.Task
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.allblogslisting.models.FeaturedBlogs
import com.prirera.interact.blogs.allblogslisting.models.LatestBlogs
import com.prirera.interact.blogs.allblogslisting.models.SubscribedBlogs
import com.prirera.interact.home.adapter.CleanListWidgetAdapter
import com.prirera.interact.home.adapter.HorizontalWidgetAdapter
import com.prirera.interact.home.adapter.ListWithPreviewWidgetAdapter
import com.prirera.interact.mvp.BasePresenter

internal class BlogsListingPagePresenter(val activity: Activity) : BasePresenter<IBlogsListingPageView>(), IBlogsListingPagePresenter {

    companion object

    /**
     * These start as GONE and become VISIBLE only after a successful request with items. A failed
     * or cancelled request sets GONE, while a successful request without items leaves the earlier
     * value.
     */
    private var featuredVisibility = View.GONE
    private var subscribedVisibility = View.GONE
    private var latestVisibility = View.GONE

    fun loadFeaturedBlogs() {
        view?.setProgressBarVisibility(View.VISIBLE)
        // FeaturedBlogs.getCall parses this string, so "4" becomes api.getFeaturedBlogs(4).
        FeaturedBlogs()
                .get("4")
                .continueWith(Continuation { task ->
                    if (!(task.isCancelled || task.isFaulted)) {
                        val blogItems = task.result
                        // Only a null list is skipped; an empty list still marks this section
                        // VISIBLE.
                        if (blogItems.items != null) {
                            featuredVisibility = View.VISIBLE
                            val featuredBlogsAdapter = HorizontalWidgetAdapter(activity)
                            featuredBlogsAdapter.setItems(BlogPostItem.toWidgetItems(blogItems.items))
                            featuredBlogsAdapter.clearFooterCount()
                            view?.setFeaturedBlogs(featuredBlogsAdapter)
                        }
                    } else {
                        featuredVisibility = View.GONE
                    }
                    // Called on success and failure alike, so a failed featured request does not
                    // stop the later two.
                    loadSubscribedBlogs()
                })
    }

    /**
     * Returns a nested task because the continuation returns loadLatestBlogs()'s task rather than
     * waiting on it.
     */
    private fun loadSubscribedBlogs(): Task<Task<Unit?>> {
        return SubscribedBlogs()
                .get("6")
                .continueWith(Continuation { task ->
                    if (!(task.isCancelled || task.isFaulted)) {
                        val blogItems = task.result
                        // Unlike the featured and latest steps, an empty list here is skipped like
                        // null.
                        if (!blogItems.items.isNullOrEmpty()) {
                            subscribedVisibility = View.VISIBLE
                            val subscribedAdapter = ListWithPreviewWidgetAdapter(activity)
                            subscribedAdapter.setItems(BlogPostItem.toWidgetItems(blogItems.items))
                            view?.setSubscribedBlogs(subscribedAdapter)
                        }
                    } else {
                        subscribedVisibility = View.GONE
                    }
                    loadLatestBlogs()
                })
    }

    private fun loadLatestBlogs(): Task<Unit?> {
        return LatestBlogs()
                .get("10")
                .continueWith(Continuation { task ->
                    if (!(task.isCancelled || task.isFaulted)) {
                        val blogItems = task.result
                        if (blogItems.items != null) {
                            latestVisibility = View.VISIBLE
                            val latestBlogsAdapter = CleanListWidgetAdapter(activity)
                            latestBlogsAdapter.setItems(BlogPostItem.toWidgetItems(blogItems.items))
                            view?.setLatestBlogs(latestBlogsAdapter)
                        }
                    }else {
                        latestVisibility = View.GONE
                    }

                    // Runs after all three steps, so the view gets a single combined visibility
                    // decision.
                    view?.setProgressBarVisibility(View.GONE)
                    view?.setBlogSectionsVisibility(
                        featuredBlogsInVisible = featuredVisibility,
                        subscribedBlogsInVisible = subscribedVisibility,
                        latestBlogsInVisible = latestVisibility
                    )

                })
    }
}
