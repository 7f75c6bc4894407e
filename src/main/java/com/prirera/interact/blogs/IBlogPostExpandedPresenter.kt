/*
 * Declares the user actions an expanded blog post screen can trigger.
 */
package com.prirera.interact.blogs

interface IBlogPostExpandedPresenter {

    fun openAuthorProfile(authorId: Int)

    fun openCommentComposer()

    fun toggleLike()

}
