/*
 * Applies like, unlike, comment and comment-deletion actions to timeline posts and their comments
 * by calling the timeline request models and updating the local item. Post likes and unlikes
 * change the item optimistically and ignore the request result. Comment likes, new comments and
 * deletions update only after the request succeeds. Post-level changes are broadcast on the Otto
 * bus as TimelineItemChangedEvent, while comment-like changes are only handed back through the
 * returned task.
 */
package com.prirera.interact.services

import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.helpers.ContinueWithSuccess
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.models.PersonLike
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.timeline.DeleteTimelinePost
import com.prirera.interact.models.timeline.LikeTimeline
import com.prirera.interact.models.timeline.UnlikeTimeline
import com.prirera.interact.timeline.postExpanded.models.PostExpandedCommentItem
import com.prirera.interact.timeline.postExpanded.models.PostTimelineComment
import com.squareup.otto.Bus
import java.util.Locale

/**
 * Implementation for timeline like and comment functionality.
 */
class TimelineLikesAndCommentsService : ITimelineLikesAndCommentsService {
    /**
     * Some services
     */
    private val eventBus: Bus
    private val personService: IPersonService

    init {
        ServiceLocator.getInstance().let {
            eventBus = it.require(Bus::class.java)
            personService = it.require(IPersonService::class.java)
        }
    }

    override fun likeItem(item: TimelineItem) {
        // The local state changes only if the post is not already liked, but the request and the
        // event below are sent either way.
        if (!item.isLikedByMe) {
            item.isLikedByMe = true
            item.likeCount++
            if (item.personLikes != null) {
                val person = personService.getCurrentPerson()
                if (person != null) {
                    // The lookup by person id keeps a repeated like from adding the current person
                    // twice.
                    var personLike = item.personLikes!!.firstOrNull { it.personId == person.id }
                    if (personLike == null) {
                        personLike = PersonLike(person.id, person.assetId, person.fullName!!)
                        item.personLikes!!.add(personLike)
                    }
                }
            }
        }

        // The result is discarded, so the optimistic local change stays even if the request fails.
        LikeTimeline().get(item.id).onSuccess { }

        val changeEvent = TimelineItemChangedEvent(item, TimelineItemChangedEvent.Type.LikeChange)
        eventBus.post(changeEvent)
    }

    override fun deleteComment(item: TimelineItem, commentId: Int): Task<TimelineItem> {
        return TaskCompletionSource<TimelineItem>().also { tcs ->
            DeleteTimelinePost().get(String.format(Locale.ENGLISH, "%d", commentId)).continueWith<Unit>(
                    ContinueWithSuccess(tcs) {
                        // A copy is changed so the caller's item keeps its old count; the copy is
                        // what the event and the task carry.
                        var item = item.copy()
                        item.commentCount = item.commentCount - 1

                        // Dispatch the event
                        val changedEvent = TimelineItemChangedEvent(item, TimelineItemChangedEvent.Type.CommentChange)
                        eventBus.post(changedEvent)

                        // Finish the action
                        tcs.setResult(item)
                        item
                    })
        }.task
    }

    override fun unlikeItem(item: TimelineItem) {
        // Here the request is sent before the local update, and as in likeItem its result is
        // ignored.
        UnlikeTimeline().get(item.id).onSuccess { }
        if (item.isLikedByMe) {
            item.isLikedByMe = false
            item.likeCount = item.likeCount - 1
            if (item.personLikes != null) {
                val personLike = item.personLikes!!.firstOrNull {
                    // The current person is fetched again for each element checked. With no
                    // current person nothing is removed, though the count is still lowered.
                    val person = personService.getCurrentPerson()
                    person != null && it.personId.equals(person.id)
                }
                if (personLike != null) {
                    item.personLikes!!.remove(personLike)
                }
            }
        }

        val changeEvent = TimelineItemChangedEvent(item, TimelineItemChangedEvent.Type.LikeChange)
        eventBus.post(changeEvent)
    }

    override fun likeComment(item: PostExpandedCommentItem): Task<PostExpandedCommentItem> {
        val tcs = TaskCompletionSource<PostExpandedCommentItem>()

        val likeTimeline = LikeTimeline()
        val likeTask = likeTimeline.get(item.actionId.toString())
        likeTask.continueWith<Unit>(ContinueWithSuccess(tcs) {
            // Runs only after the like request succeeds and changes the passed item in place
            // rather than a copy; the check keeps a repeated like from counting twice.
            if (!item.isLikedByMe) {
                item.isLikedByMe = true
                item.likes = item.likes + 1
            }

            return@ContinueWithSuccess item
        })

        return tcs.task
    }

    override fun unlikeComment(item: PostExpandedCommentItem): Task<PostExpandedCommentItem> {
        val tcs = TaskCompletionSource<PostExpandedCommentItem>()
        val unlikeTask = UnlikeTimeline().get(item.actionId.toString())
        unlikeTask.continueWith<Unit>(ContinueWithSuccess(tcs) {
            // Same in-place update as likeComment; an item not liked by me is returned unchanged,
            // so the count cannot drop twice.
            if (item.isLikedByMe) {
                item.isLikedByMe = false
                item.likes = item.likes - 1
            }

            return@ContinueWithSuccess item
        })

        return tcs.task
    }

    override fun commentOnItem(item: TimelineItem, comment: String): Task<TimelineItem> {
        val tcs = TaskCompletionSource<TimelineItem>()
        val commentTask = PostTimelineComment().get(item.id, comment)
        commentTask.continueWith<Unit>(ContinueWithSuccess(tcs) {
            // Counts and liked state are taken from the request's response rather than from local
            // arithmetic, so the copy carries the server's totals after the comment.
            val updatedItem = item.copy().run {
                val postComment = commentTask.result

                this.likeCount = postComment.likeCount
                this.commentCount = postComment.commentCount
                this.isLikedByMe = postComment.isLikedByMe

                this
            }

            // Analytics is logged only on success, with the original item's id.
            ServiceLocator.getInstance().require(IAnalyticsService::class.java).logTimelineComment(item.id)

            eventBus.post(TimelineItemChangedEvent(updatedItem, TimelineItemChangedEvent.Type.CommentChange))

            return@ContinueWithSuccess updatedItem
        })

        return tcs.task
    }
}
