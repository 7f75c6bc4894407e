/*
 * Declares liking, unliking and commenting on timeline items, and liking or unliking expanded-post
 * comments. Item likes and unlikes return nothing, while comment operations and comment deletion
 * return Bolts tasks that yield the affected item.
 */
package com.prirera.interact.interfaces

import bolts.Task
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.timeline.postExpanded.models.PostExpandedCommentItem

interface ITimelineLikesAndCommentsService {

    fun likeItem(item: TimelineItem)

    fun deleteComment(item: TimelineItem, commentId: Int): Task<TimelineItem>

    fun unlikeItem(item: TimelineItem)

    fun likeComment(item: PostExpandedCommentItem): Task<PostExpandedCommentItem>

    fun unlikeComment(item: PostExpandedCommentItem): Task<PostExpandedCommentItem>

    fun commentOnItem(item: TimelineItem, comment: String): Task<TimelineItem>
}
