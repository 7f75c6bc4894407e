package com.prirera.interact.models.timeline

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.TimelineItem
import java.io.File

/**
 * A local placeholder for a post that has not been sent yet.
 */
class TimelinePreviewItem
/**
 * Instantiates a new timeline preview item.
 *
 * @param postText the post text
 */(postText: String) : TimelineItem()
{
    /**
     * Gets the attachments.
     *
     * @return the attachments
     */
    /**
     * Sets the attachments.
     *
     * @param attachments the new attachments
     */
    var attachments: List<File?> = emptyList()

    init
    {
        // IContextService must be available from ServiceLocator before a preview is built.
        val context = ServiceLocator.getInstance().require(IContextService::class.java).appContext
        compiledNotification = context.getString(R.string.timeline_post_preview_title)
        actorTitle = context.getString(R.string.timeline_post_preview_author)
        // The post time is when the preview is created, not when it is sent.
        dateTimeOccurred = StringHelper.currentTimestamp()
        // The files list stays empty; the pending files are kept in attachments instead.
        files = mutableListOf()
        actionText = postText
    }
}
