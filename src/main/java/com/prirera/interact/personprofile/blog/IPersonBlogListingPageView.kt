/*
 * Calls the blog-listing presenter makes on its view; visibility arguments take View constants
 * such as View.GONE, and personId feeds the view-all button.
 */
package com.prirera.interact.personprofile.blog

import com.prirera.interact.home.adapter.ListWidgetAdapter
import com.prirera.interact.mvp.MvpView

interface IPersonBlogListingPageView: MvpView {
    fun hideViewAllButton()
    fun updateEmptyState(blogsInVisible: Int, personName: String)
    fun setPersonalBlogs(adapter: ListWidgetAdapter)
    fun setProgressBarVisibility(visible: Int)
    fun setViewAllBlogs(personId: Int)
}
