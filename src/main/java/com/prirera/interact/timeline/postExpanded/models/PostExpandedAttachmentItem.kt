package com.prirera.interact.timeline.postExpanded.models

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.models.TimelineFile

/**
 * Holds data for an attachment. See IComparable for fuller documentation
 */
class PostExpandedAttachmentItem(
    // Id of the attachement
    val attachmentId: Int, // TODO check if this can just be id
    // The file itself
    val timelineFile: TimelineFile,
    // Whether the attachment file is a supported media file
    val isSupportedMediaFile: Boolean) : IComparable {

    /**
     * Both arguments must be attachment items, because contentsEquals casts its argument unchecked
     * and any other IComparable throws ClassCastException.
     */
    fun fieldsEqual(o1: PostExpandedAttachmentItem, o2: PostExpandedAttachmentItem): Boolean {
        // getId is attachmentId as text, so this check repeats the attachmentId comparison below.
        return StringHelper.areStringsEquivalent(o1.id, o2.id)
                && o1.attachmentId == o2.attachmentId
                && o1.timelineFile == o2.timelineFile
                && o1.isSupportedMediaFile == o2.isSupportedMediaFile
    }

    // region IComparable
    /*
        Provide a unique id here to be used during the item comparison process
     */
    override val id: String get() = this.attachmentId.toString()

    /*
        Provide an overridden equals function here to facilitate item comparisons.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostExpandedAttachmentItem) return false

        if (attachmentId != other.attachmentId) return false
        if (timelineFile != other.timelineFile) return false
        if (isSupportedMediaFile != other.isSupportedMediaFile) return false

        return true
    }

    /*
        Used along with getId to determine whether contents of an item have changed.
        Forwarded to fieldsEqual.
     */
    override fun contentsEquals(other: IComparable): Boolean = fieldsEqual(this, other as PostExpandedAttachmentItem)

    /*
        If the equals() function is ever overridden (as we do above) then this method MUST also be overridden
     */
    override fun hashCode(): Int {
        // Uses exactly the three fields equals compares, so equal items hash alike. For example,
        // attachmentId 5 starts the result at 5, and the next step gives 155 plus the file's hash.
        var result = attachmentId.hashCode()
        result = 31 * result + timelineFile.hashCode()
        result = 31 * result + isSupportedMediaFile.hashCode()
        return result
    }
    // endregion

    override fun toString(): String =
        "PostExpandedAttachmentItem(attachmentId=$attachmentId, timelineFile=$timelineFile, isSupportedMediaFile=$isSupportedMediaFile)"
}
