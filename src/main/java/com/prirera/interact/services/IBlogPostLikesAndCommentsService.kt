/*
 * Declares liking and unliking of blog posts, comments and replies, plus commenting on a post with
 * attached files and replying to a comment; every operation returns Unit.
 */
package com.prirera.interact.services

import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.comments.models.BlogComment
import com.prirera.interact.blogs.comments.models.BlogCommentReply
import com.prirera.interact.interfaces.IUploadResultReceiver
import java.io.File

interface IBlogPostLikesAndCommentsService {
    fun likePost(item: BlogPostItem)
    fun unlikePost(item: BlogPostItem)
    fun likeComment(item: BlogComment)
    fun unlikeComment(item: BlogComment)
    /**
     * Reply operations take the id of the parent comment alongside the reply item.
     */
    fun likeReply(commentId : String, item: BlogCommentReply)
    fun unlikeReply(commentId : String, item: BlogCommentReply)
    /**
     * Returns nothing, so the receiver parameter is the only channel this signature offers for the
     * upload outcome.
     */
    fun addComment(item: BlogPostItem, comment : String, attachmentFiles : ArrayList<File>, receiver : IUploadResultReceiver)
    fun replyToComment(item : BlogComment, commentText: String)
}
