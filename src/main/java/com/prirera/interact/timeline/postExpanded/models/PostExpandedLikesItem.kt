package com.prirera.interact.timeline.postExpanded.models

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.models.PersonLike

/**
 * Holds data for the list of people who have liked a particular timeline item. See IComparable for fuller documentation
 */
class PostExpandedLikesItem(val timelineItemId: String, val likesTxt: String, val personLikes: List<PersonLike>?) : IComparable {

    /**
     * contentsEquals checks the type before calling this, so a different IComparable yields false
     * rather than throwing.
     */
    fun fieldsEqual(o1: PostExpandedLikesItem, o2: PostExpandedLikesItem): Boolean {
        return StringHelper.areStringsEquivalent(o1.id, o2.id)
                && StringHelper.areStringsEquivalent(o1.likesTxt, o2.likesTxt)
                && o1.personLikes == o2.personLikes
    }

    // region IComparable
    /*
        Provide a unique id here to be used during the item comparison process
     */
    override val id: String get() = timelineItemId

    /*
        Provide an overridden equals function here to facilitate item comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostExpandedLikesItem) return false

        if (timelineItemId != other.timelineItemId) return false
        if (likesTxt != other.likesTxt) return false
        // List equality is element by element in order, so the same people in another order count
        // as different.
        if (personLikes != other.personLikes) return false

        return true
    }

    /*
        Used along with getId to determine whether contents of an item have changed.
        Forwarded to fieldsEqual.
     */
    override fun contentsEquals(other: IComparable): Boolean = other is PostExpandedLikesItem && fieldsEqual(this, other)

    /*
        If the equals() function is ever overridden (as we do above) then this method MUST also be overridden
     */
    override fun hashCode(): Int {
        var result = timelineItemId.hashCode()
        result = 31 * result + likesTxt.hashCode()
        // A null list contributes 0 while an empty list hashes to 1, and equals also treats null
        // and empty as different.
        result = 31 * result + (personLikes?.hashCode() ?: 0)
        return result
    }
    // endregion

    override fun toString(): String =
        "PostExpandedLikesItem(timelineItemId=$timelineItemId, likesTxt=$likesTxt, personLikes=$personLikes)"
}
