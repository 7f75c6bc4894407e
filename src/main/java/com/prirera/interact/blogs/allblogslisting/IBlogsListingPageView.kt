package com.prirera.interact.blogs.allblogslisting

import com.prirera.interact.home.adapter.CleanListWidgetAdapter
import com.prirera.interact.home.adapter.HorizontalWidgetAdapter
import com.prirera.interact.home.adapter.ListWithPreviewWidgetAdapter
import com.prirera.interact.mvp.MvpView

/**
 * View interface.
 *
 * In MVP, the View is a dumb devise.
 * Has no idea how the Presenter works or what it looks like.
 * It just takes whatever the Presenter hands it and shows it to users.
 */
interface IBlogsListingPageView : MvpView {
    fun setFeaturedBlogs(adapter: HorizontalWidgetAdapter)
    fun setLatestBlogs(adapter: CleanListWidgetAdapter)
    fun setProgressBarVisibility(visible: Int)
    fun setSubscribedBlogs(adapter: ListWithPreviewWidgetAdapter)
    fun setBlogSectionsVisibility(
        featuredBlogsInVisible: Int,
        subscribedBlogsInVisible: Int,
        latestBlogsInVisible: Int)
}
