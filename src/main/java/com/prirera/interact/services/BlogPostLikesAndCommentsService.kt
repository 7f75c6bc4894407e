/*
 * Handles likes, unlikes, comments and replies on blog posts by sending request objects, and
 * announces post changes on the Otto event bus. Liking or unliking a post updates the item's flag
 * and count at once and posts the change event without waiting for the server. Liking a comment or
 * reply only sends the request. Adding a comment or reply acts on the request's response: it
 * uploads any attachments and posts a change event two seconds later on the main thread. The bus
 * and the upload service are looked up once, when the object is built.
 */
package com.prirera.interact.services

import android.os.Handler
import android.os.Looper

import bolts.Task
import bolts.TaskCompletionSource

import com.prirera.interact.ServiceLocator
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.LikeBlogPostItem
import com.prirera.interact.blogs.UnLikeBlogPostItem
import com.prirera.interact.blogs.comments.models.BlogComment
import com.prirera.interact.blogs.comments.models.BlogCommentReply
import com.prirera.interact.blogs.comments.models.LikeBlogPostComment
import com.prirera.interact.blogs.comments.models.LikeBlogPostCommentReply
import com.prirera.interact.blogs.comments.models.UnLikeBlogPostComment
import com.prirera.interact.blogs.comments.models.UnLikeBlogPostCommentReply
import com.prirera.interact.composerPostText.models.AddBlogPostComment
import com.prirera.interact.composerPostText.models.AddBlogPostCommentReply
import com.prirera.interact.composerPostText.models.BlogPostCommentBody
import com.prirera.interact.composerPostText.models.BlogPostCommentReplyBody
import com.prirera.interact.events.BlogPostCommentReplyChangedEvent
import com.prirera.interact.events.BlogPostItemChangedEvent
import com.prirera.interact.helpers.ContinueWithSuccess
import com.prirera.interact.interfaces.IUploadResultReceiver
import com.prirera.interact.interfaces.IUploadService
import com.squareup.otto.Bus

import java.io.File

class BlogPostLikesAndCommentsService : IBlogPostLikesAndCommentsService {

    private val bus = ServiceLocator.getInstance().require(Bus::class.java)
    private val uploadService = ServiceLocator.getInstance().require(IUploadService::class.java)

    private fun onLikeItemDone(task: Task<*>){ }

    private fun onUnlikeItemDone(task: Task<*>) { }

    override fun unlikePost(item: BlogPostItem) {
        // The state changes only when the item was liked, so repeated calls lower the count just
        // once; the request is still sent on every call.
        if (item.isLiked) {
            item.isLiked = false
            --item.stats.likes
        }
        // The success callback does nothing. The event below is posted right away, before the
        // server answers, so listeners see the local state.
        UnLikeBlogPostItem().get(
            "0",
            item.postId.toString()).onSuccess { onUnlikeItemDone(it) }

        bus.post(BlogPostItemChangedEvent(
            BlogPostItem.toContentItem(item),
            BlogPostItemChangedEvent.Type.LikeChange))
    }

    override fun likePost(item: BlogPostItem) {
        // Mirrors unlikePost. For example, an unliked item with 4 likes becomes liked with 5, and
        // a second call leaves it at 5.
        if (!item.isLiked) {
            item.isLiked = true
            ++item.stats.likes
        }
        LikeBlogPostItem().get(
            "0",
            item.postId.toString()).onSuccess { onLikeItemDone(it) }

        bus.post(BlogPostItemChangedEvent(
            BlogPostItem.toContentItem(item),
            BlogPostItemChangedEvent.Type.LikeChange))
    }

    override fun unlikeComment(item: BlogComment) {
        UnLikeBlogPostComment()
            .get(
                "0",
                item.targetId.toString(),
                item.actionId.toString())
    }

    override fun likeComment(item: BlogComment) {
        LikeBlogPostComment().get(
            "0",
            item.targetId.toString(),
            item.actionId.toString())
    }

    /**
     * Called with the add-comment response. The response's actionId ties any uploaded attachments
     * to the new comment.
     */
    private fun onCommentAdded(attachmentFiles: ArrayList<File>, service: BlogPostLikesAndCommentsService, item: BlogPostItem,
                                uploadResultReceiver: IUploadResultReceiver, response: AddBlogPostComment): Boolean {
        if (attachmentFiles.any()) {
            service.uploadService.uploadCommentAttachments(
                attachmentFiles, item.postId, response.actionId, uploadResultReceiver)
        }
        // The count is raised only locally; listeners learn of it through the delayed event.
        ++item.stats.comments
        // The returned Boolean tells whether the runnable was queued on the main looper. The 2000
        // ms delay holds back notifyCommentChanged.
        return Handler(Looper.getMainLooper()).postDelayed ({
            service.notifyCommentChanged(item)
        }, 2000)
    }

    override fun addComment(
        item: BlogPostItem, commentText: String,
        attachmentFiles: ArrayList<File>, uploadResultReceiver: IUploadResultReceiver) {
        // The tcs is passed to ContinueWithSuccess but not returned, so callers get no task to
        // wait on.
        val tcs = TaskCompletionSource<Boolean>()
        AddBlogPostComment(BlogPostCommentBody(item.postId, commentText))
            .get("0", item.postId.toString())
            .continueWith<Unit>(ContinueWithSuccess(tcs)
                { onCommentAdded (attachmentFiles, this@BlogPostLikesAndCommentsService, item, uploadResultReceiver, it) })
    }

    private fun notifyCommentChanged(item: BlogPostItem) {
        bus.post(BlogPostItemChangedEvent(
            BlogPostItem.toContentItem(item),
            BlogPostItemChangedEvent.Type.CommentChange))
    }

    override fun unlikeReply(commentId: String, item: BlogCommentReply) {
        UnLikeBlogPostCommentReply().get(
            "0",
            item.recipientId.toString(),
            commentId,
            item.actionId.toString())
    }
    override fun replyToComment (item: BlogComment, commentText: String) {
        AddBlogPostCommentReply(BlogPostCommentReplyBody(item.targetId, commentText, item.actionId))
            .get("0",item.targetId.toString())
            .onSuccess { onReplyAdded(this@BlogPostLikesAndCommentsService, item, it) }
    }

    /**
     * As in onCommentAdded, the task's result is not used. Only a delayed reply-changed event for
     * the parent comment is scheduled.
     */
    private fun onReplyAdded (service: BlogPostLikesAndCommentsService, item: BlogComment, task: Task<*>): Boolean {
        return Handler(Looper.getMainLooper()).postDelayed(
                { service.notifyReplyChanged(item) },
                2000)
    }

    private fun notifyReplyChanged(item: BlogComment) {
        bus.post(
                BlogPostCommentReplyChangedEvent(
                        item,
                        BlogPostCommentReplyChangedEvent.Type.CommentReplyChange
                ))
    }

    override fun likeReply(commentId: String, item: BlogCommentReply) {
        LikeBlogPostCommentReply().get(
            "0",
            item.recipientId.toString(),
            commentId,
            item.actionId.toString())
    }
}
