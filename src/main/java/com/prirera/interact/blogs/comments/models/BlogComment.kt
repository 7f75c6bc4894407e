/*
 * Gson builds this record of one blog comment from JSON, matching each field to a capitalised key
 * through @SerializedName. Most fields are private, so other code reads only the ids, actor name,
 * data text, counts, updated date, additionalData and attachments. likeCount is the only var, so
 * it can change after parsing. The two attachment checks sort attachments by
 * FilesHelper.isNonSvgImageExtension. The companion turns a comment into a TimelineItem that
 * carries only those attachments.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.models.TimelineItem

data class BlogComment(
        @SerializedName("ActionId")
        val actionId: Int,

        @SerializedName("ActorName")
        val actorName: String,

        @SerializedName("ActorId")
        val actorId: Int,

        @SerializedName("AssetId")
        val assetId: Int,

        @SerializedName("TargetId")
        val targetId: Int,

        @SerializedName("TargetType")
        private val targetType: String,

        @SerializedName("ActionSubType")
        private val actionSubType: String?,

        @SerializedName("TargetName")
        private val targetName: String,

        @SerializedName("TargetAssetId")
        private val targetAssetId: Int,

        @SerializedName("LikeCount")
        var likeCount: Int,

        @SerializedName("LikedByPersonIds")
        private val likedByPersonIds: List<String>,

        @SerializedName("CommentCount")
        val commentCount: Int,

        @SerializedName("ActionType")
        private val actionType: String,

        @SerializedName("Data")
        val data: String,

        @SerializedName("AddedDate")
        private val addedDate: String,

        @SerializedName("CanLike")
        private val canLike: Boolean,

        @SerializedName("CanComment")
        private val canComment: Boolean,

        @SerializedName("AggregatedCount")
        private val aggregatedCount: Int,

        @SerializedName("UpdatedDate")
        val updatedDate: String,

        @SerializedName("SectionId")
        private val sectionId: Int,

        @SerializedName("LocationName")
        private val locationName: String,

        @SerializedName("LocationId")
        private val locationId: Int,

        @SerializedName("LocationType")
        private val locationType: String,

        @SerializedName("SecondaryLocationType")
        private val secondaryLocationType: String?,

        @SerializedName("SecondaryLocationName")
        private val secondaryLocationName: String?,

        @SerializedName("SecondaryLocationId")
        private val secondaryLocationId: Int,

        @SerializedName("IsPrivate")
        private val isPrivate: Boolean,

        @SerializedName("AdditionalData")
        val additionalData: AdditionalData?,

        @SerializedName("Attachments")
        val attachments: List<TimelineFile>,

        @SerializedName("TranslationUrl")
        private val translationUrl: String?,

        @SerializedName("SourceLanguageCode")
        private val sourceLanguageCode: String,

        @SerializedName("TargetLanguageCode")
        private val targetLanguageCode: String?,

        @SerializedName("CanDelete")
        private val canDelete: Boolean
) {
    // Gson may leave the list null despite its declared type
    fun hasOtherAttachment(): Boolean {
        // Returns true as soon as any attachment's extension is rejected by
        // FilesHelper.isNonSvgImageExtension. A null or empty list stops at the first operand and
        // gives false. This check and hasImageAttachment can both be true: with one accepted and
        // one rejected extension, each finds its match.
        return !attachments.isNullOrEmpty() && attachments.any { !FilesHelper.isNonSvgImageExtension(it.extension) }
    }

    fun hasImageAttachment(): Boolean {
        // Returns true when at least one attachment's extension is accepted by the same helper.
        // The isNullOrEmpty guard comes first, so any is never called on a null list.
        return !attachments.isNullOrEmpty() && attachments.any { FilesHelper.isNonSvgImageExtension(it.extension) }
    }

    // Gives a non-instance way to convert a comment for code that works with TimelineItem.
    companion object {
        fun toTimelineItem(item: BlogComment): TimelineItem {
            val timelineItem = TimelineItem()

            // A cast, not a copy, so the item's files are the comment's own list object. A null
            // list stays null because the target type is nullable. Every other TimelineItem field
            // keeps the value set by its no-argument constructor.
            timelineItem.files = item.attachments as MutableList<TimelineFile>?

            return timelineItem
        }
    }
}
