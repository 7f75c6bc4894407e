/*
 * Holds one file attached to a timeline entry, as read from JSON by Gson, and builds the asset
 * addresses used to show it. Its image or video type comes from the extension alone, via the
 * helper's mime-type lookup. The guid serves as the IComparable id. It also builds thumbnail and
 * full-size addresses from that guid. ensureExtension may rewrite the title and extension in
 * place, so URL and type checks should run after it.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.interfaces.IComparable

data class TimelineFile (
        @SerializedName("AttachmentId")
        val attachmentId: Int,

        @SerializedName("FileGuid")
        val fileGuid: String,

        @SerializedName("Path")
        val path: String,

        @SerializedName("Title")
        var titleParam: String,

        @SerializedName("Size")
        val size: Long,

        @SerializedName("Extension")
        var extensionParam: String?,

        @SerializedName("ObjectId")
        val objectId: Int,

        @SerializedName("ObjectTypeId")
        val objectTypeId: Int
): IComparable
{
    companion object {
        fun fromJson(json: String?): TimelineFile? {
            return AssetsHelper.fromJson(json, TimelineFile::class.java)
        }

    }

    // Identity for list diffing is the file guid, so two files with the same guid count as the
    // same item even if other fields differ.
    override val id: String
        get() = this.fileGuid

    override fun contentsEquals(other: IComparable): Boolean {
        // Data-class equality, which compares all eight constructor properties; any IComparable
        // that is not a TimelineFile gives false.
        return this.equals(other)
    }

    val thumbnailUrl: String get() {
        return when {
            // A relative path, so the caller must add the host; every non-image gets an empty
            // string.
            FilesHelper.isImageExtension(extension) -> "/api/asset/timeline/$fileGuid?size=4"
            else -> ""
        }

    }

    // Images get the size=6 query, except when the extension contains "svg" in any case, which get
    // the plain address.
    fun getFullUrl(domain: String): String = "https://$domain/api/asset/timeline/$fileGuid${if (isImage && !extension.contains("svg", ignoreCase = true)) "?size=6" else ""}"

    val extension: String get() = extensionParam ?: ""

    val isImage: Boolean get() = FilesHelper.isImageMimeType(FilesHelper.getMimeType(extension))

    val isVideo: Boolean get() = FilesHelper.isVideoMimeType(FilesHelper.getMimeType(extension))

    // Takes the extension from the title when it has one, otherwise appends the extension to the title
    fun ensureExtension() {
        // With a null extension nothing changes, neither title nor extension.
        if (extensionParam != null) {
            if (titleParam.contains(".")) {
                // A dot is put before whatever getFileExtension returns for the title.
                extensionParam = ".${FilesHelper.getFileExtension(titleParam)}"
            }else
            if (extension.length > 1 && !titleParam.endsWith(extension)) {
                titleParam = titleParam.plus(extension)
            }
        }
    }

    fun toJson() : String {
        return AssetsHelper.toJson(this)
    }
}
