package com.prirera.interact.timeline.postExpanded.models

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable
import java.util.Date
import java.util.Locale

/**
 * Holds data for a comment. See IComparable for fuller documentation
 */
class PostExpandedCommentItem(
    // Comment id - same as action id
    val actionId: Int,
    val actionText: String,
    var likes: Int,
    val actorTitle: String,
    val dateTimeOccurred: Date,
    val assetId: Int,
    var isLikedByMe: Boolean,
    val actorId: Int,
    val totalCount: Int) : IComparable

{
    // totalCount is part of the comparison, so a new total marks every comment row as changed even
    // when its own fields are the same.
    fun fieldsEqual(o1: PostExpandedCommentItem, o2: PostExpandedCommentItem): Boolean {
        return StringHelper.areStringsEquivalent(o1.id, o2.id)
                && o1.actionId == o2.actionId
                && StringHelper.areStringsEquivalent(o1.actionText, o2.actionText)
                && o1.likes == o2.likes
                && StringHelper.areStringsEquivalent(o1.actorTitle, o2.actorTitle)
                && o1.dateTimeOccurred == o2.dateTimeOccurred
                && o1.assetId == o2.assetId
                && o1.isLikedByMe == o2.isLikedByMe
                && o1.actorId == o2.actorId
                && o1.totalCount == o2.totalCount
    }

    // Null actionText and actorTitle become empty strings. isLikedByMe is true only when likeText
    // equals "unlike" ignoring case, and a null likeText gives false. Locale.ENGLISH keeps the
    // lowercasing independent of the device locale; under Turkish rules, "UNLIKE" would lowercase
    // to a dotless form.
    constructor(timelineComment: TimelineComment, totalCount: Int) : this(
        timelineComment.actionId,
        timelineComment.actionText ?: "",
        timelineComment.likes,
        timelineComment.actorTitle ?: "",
        timelineComment.dateTimeOccurred,
        timelineComment.assetId,
        timelineComment.likeText?.lowercase(Locale.ENGLISH).equals("unlike"),
        timelineComment.actorId,
        totalCount
    )

    // region IComparable
    /*
        Provide a unique id here to be used during the item comparison process
     */
    override val id: String get() = this.actionId.toString()

    /*
        Provide an overridden equals function here to facilitate item comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostExpandedCommentItem) return false

        if (actionId != other.actionId) return false
        if (actionText != other.actionText) return false
        if (likes != other.likes) return false
        if (actorTitle != other.actorTitle) return false
        if (dateTimeOccurred != other.dateTimeOccurred) return false
        if (assetId != other.assetId) return false
        if (isLikedByMe != other.isLikedByMe) return false
        if (actorId != other.actorId) return false
        if (totalCount != other.totalCount) return false

        return true
    }

    /*
        Used along with getId to determine whether contents of an item have changed.
        Forwarded to fieldsEqual.
     */
    override fun contentsEquals(other: IComparable): Boolean = fieldsEqual(this, other as PostExpandedCommentItem)

    /*
        If the equals() function is ever overridden (as we do above) then this method MUST also be overridden
     */
    override fun hashCode(): Int {
        // likes and isLikedByMe are var and feed this hash, so change them only while the item is
        // outside any hash-based set or map. An Int's hashCode is its own value, so likes is added
        // directly.
        var result = actionId.hashCode()
        result = 31 * result + actionText.hashCode()
        result = 31 * result + likes
        result = 31 * result + actorTitle.hashCode()
        result = 31 * result + dateTimeOccurred.hashCode()
        result = 31 * result + assetId.hashCode()
        result = 31 * result + isLikedByMe.hashCode()
        result = 31 * result + actorId.hashCode()
        result = 31 * result + totalCount.hashCode()
        return result
    }
    // endregion

    override fun toString(): String =
        "PostExpandedCommentItem(actionId=$actionId, actionText=$actionText, likes=$likes, actorTitle=$actorTitle, dateTimeOccurred=$dateTimeOccurred, assetId=$assetId, isLikedByMe=$isLikedByMe, actorId=$actorId, totalCount=$totalCount)"

}
