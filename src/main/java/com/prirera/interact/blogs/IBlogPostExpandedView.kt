/*
 * Declares what the expanded blog post screen must display, from author details and post content
 * to likes, comments, subscription and progress state, and how it is wired to an
 * IBlogPostExpandedPresenter.
 */
package com.prirera.interact.blogs

import com.prirera.interact.blogs.comments.adapters.BlogCommentsAdapter
import com.prirera.interact.mvp.MvpView

interface IBlogPostExpandedView: MvpView {

    fun setAuthorName(name: String?)

    fun setAuthorJobRole(role: String?)

    fun setAuthorIcon(assetId: Int?)

    fun setBlogPostImage(assetId: Int?)

    fun setTimeAgo(dateAdded: String?)

    fun setBlogPostTitle(title: String?)

    fun setBlogPostSummary(summary: String?)

    fun setBlogPostBody(body: String?)

    fun setProgressBarVisibility(visibility: Int)

    fun setupBodyWebView()

    fun updateLikesAndComments(item: BlogPostItem)

    /**
     * blogId is a String here, whereas BlogPostItem.blogId is an Int.
     */
    fun setupSubscriptionButton(blogId: String, authorId: Int?)

    fun setupComments(adapter: BlogCommentsAdapter, presenter: IBlogPostExpandedPresenter)

    fun setupPresenter(presenter: IBlogPostExpandedPresenter)

    fun setupAuthorAsClickable(authorId: Int?)

    fun setupLikesButton(item: BlogPostItem)
}
