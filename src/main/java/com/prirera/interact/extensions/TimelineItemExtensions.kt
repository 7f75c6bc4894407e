package com.prirera.interact.extensions

import android.content.Context
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.TimelineItem

/**
 * If an item contains an attachment that is not a non-SVG image.
 */
val TimelineItem.hasDocumentAttachment : Boolean
    get() {
        if (this.files.isNullOrEmpty()) return false

        return this.files!!.any {!FilesHelper.isNonSvgImageExtension(it.extension)}
    }

/**
 * If an item contains an attachment that is a non-SVG image.
 */
val TimelineItem.hasMediaAttachment : Boolean
    get() {
        if (this.files.isNullOrEmpty()) return false

        return this.files!!.any { FilesHelper.isNonSvgImageExtension(it.extension) }
    }

/**
 * If an item has no attachments, or its last non-SVG image attachment has the given id.
 */
fun TimelineItem.isLastMediaAttachment(attachmentId: Int) : Boolean {
    if (this.files.isNullOrEmpty()) return true

    val topFileWithExtension = this.files!!.last { FilesHelper.isNonSvgImageExtension(it.extension) }
    return attachmentId == topFileWithExtension.attachmentId
}

//region likes and comments

/**
 * Returns a string of likes and comments for the given timeline item
 */
fun TimelineItem.getLikesAndCommentsLabel() : String {
    val context: Context = ServiceLocator.instance.require<IContextService>().appContext
    return when {
        canLike && canComment ->
            LikesCommentsHelper.formatTimelineItemStats(this, context)

        canLike ->
            LikesCommentsHelper.appendLikesCount(likeCount, context, "", true)

        canComment ->
            LikesCommentsHelper.appendCommentsCount(commentCount, context, "", true)

        else -> ""
    }
}
//endregion
