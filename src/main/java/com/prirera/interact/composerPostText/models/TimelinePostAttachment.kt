/*
 * Describes one file attached to a timeline post, as listed in PostTimeline.files. Every field is
 * private and has no accessor here, so only Gson reflection fills or reads them.
 */
package com.prirera.interact.composerPostText.models

import com.google.gson.annotations.SerializedName

class TimelinePostAttachment
{
    @SerializedName("AttachmentId")
    private var attachmentId: Int? = null

    @SerializedName("Size")
    private var size: Int? = null

    @SerializedName("FileGuid")
    private var fileGuid: String? = null

    @SerializedName("Extension")
    private var extension: String? = null

    @SerializedName("Path")
    private var path: String? = null

    @SerializedName("Title")
    private var title: String? = null
}
