/*
 * Models one activity entry of the home timeline, filled by Gson from the server's JSON field
 * names. copy gives an independent top-level object for editing. contentsEquals and
 * areContentsEqual compare every mapped field, so diffing can tell whether an entry with the same
 * id changed. normalise is meant to run on freshly parsed items: it strips strong markup from two
 * text fields and tidies each attached file's title and extension.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.helpers.ArrayHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IComparable

import kotlin.jvm.JvmField

/**
 * Open, and also an IWidgetItem, so it can sit directly in a home widget's item list.
 */
open class TimelineItem : IComparable, IWidgetItem
{
    // Starts as an empty string, not null, so id is non-null even when the JSON lacks "Id".
    @SerializedName("Id")
    override var id = ""

    // The @JvmField fields are plain public fields to Java callers, with no getter or setter.
    @SerializedName("LikeCount")
    @JvmField
    var likeCount: Int = 0

    @SerializedName("CommentCount")
    @JvmField
    var commentCount: Int = 0

    @SerializedName("AssetId")
    var assetId: Int = 0

    @SerializedName("DateTimeOccurred")
    @JvmField
    var dateTimeOccurred: String? = null

    @SerializedName("NotificationText")
    var notificationText: String? = null

    @SerializedName("ActionText")
    var actionText: String? = null

    @SerializedName("ActorId")
    var actorId: Int = 0

    @SerializedName("ActorTitle")
    var actorTitle: String? = null

    @SerializedName("ActorLink")
    var actorLink: String? = null

    @SerializedName("RecipientId")
    var recipientId: Int = 0

    @SerializedName("RecipientTitle")
    var recipientTitle: String? = null

    @SerializedName("RecipientLink")
    var recipientLink: String? = null

    @SerializedName("RecipientTypeId")
    var recipientTypeId: Int = 0

    @SerializedName("RecipientType")
    var recipientType: String? = null

    @SerializedName("LocationTitle")
    var locationTitle: String? = null

    @SerializedName("ActionType")
    var actionType: String? = null

    @SerializedName("TypeId")
    var typeId: Int = 0

    @SerializedName("Verb")
    var verb: String? = null

    @SerializedName("CanComment")
    var canComment: Boolean = false

    @SerializedName("CanLike")
    var canLike: Boolean = false

    @SerializedName("IsPrivate")
    var isPrivate: Boolean = false

    @SerializedName("IsLikedByMe")
    @JvmField
    var isLikedByMe: Boolean = false

    @SerializedName("RecipientAssetId")
    var recipientAssetId: Int = 0

    @SerializedName("Files")
    var files: MutableList<TimelineFile>? = null

    @SerializedName("PersonLikes")
    @JvmField
    var personLikes: MutableList<PersonLike>? = null

    @SerializedName("CompiledNotification")
    var compiledNotification: String? = null

    // Always builds a plain TimelineItem, so a subclass instance loses its own fields in the copy.
    fun copy() : TimelineItem
    {
        val item = TimelineItem()

        item.id = id
        item.likeCount = likeCount
        item.commentCount = commentCount
        item.assetId = assetId
        item.dateTimeOccurred = dateTimeOccurred
        item.notificationText = notificationText
        item.actionText = actionText
        item.actorId = actorId
        item.actorTitle = actorTitle
        item.actorLink = actorLink
        item.recipientId = recipientId
        item.recipientTitle = recipientTitle
        item.recipientLink = recipientLink
        item.recipientTypeId = recipientTypeId
        item.recipientType = recipientType
        item.locationTitle = locationTitle
        item.actionType = actionType
        item.typeId = typeId
        item.verb = verb
        item.canComment = canComment
        item.canLike = canLike
        item.isPrivate = isPrivate
        item.isLikedByMe = isLikedByMe
        item.recipientAssetId = recipientAssetId
        // The files and likes lists are new, but their elements are shared with the source, so
        // ensureExtension on a copied file also changes the original's file.
        item.files = files?.toMutableList()
        item.personLikes = personLikes?.toMutableList()
        item.compiledNotification = compiledNotification
        item.dateTimeOccurred = dateTimeOccurred

        return item
    }

    override fun contentsEquals(other: IComparable): Boolean {
        // Precondition: other must be a TimelineItem, otherwise the cast throws
        // ClassCastException.
        return areContentsEqual(this, other as TimelineItem)
    }

    companion object {
        /**
         * Every mapped field takes part; strings go through areStringsEquivalent and the two lists
         * through areListsEquivalent, so adding a field here and to copy keeps diffing and copying
         * in step.
         */
        fun areContentsEqual(first: TimelineItem, second: TimelineItem): Boolean {
            return (
                    StringHelper.areStringsEquivalent(first.id, second.id) &&
                            first.likeCount == second.likeCount &&
                            first.commentCount == second.commentCount &&
                            first.assetId == second.assetId &&
                            StringHelper.areStringsEquivalent(first.dateTimeOccurred, second.dateTimeOccurred) &&
                            StringHelper.areStringsEquivalent(first.notificationText, second.notificationText) &&
                            StringHelper.areStringsEquivalent(first.actionText, second.actionText) &&
                            first.actorId == second.actorId &&
                            StringHelper.areStringsEquivalent(first.actorTitle, second.actorTitle) &&
                            StringHelper.areStringsEquivalent(first.actorLink, second.actorLink) &&
                            first.recipientId == second.recipientId &&
                            StringHelper.areStringsEquivalent(first.recipientTitle, second.recipientTitle) &&
                            StringHelper.areStringsEquivalent(first.recipientLink, second.recipientLink) &&
                            first.recipientTypeId == second.recipientTypeId &&
                            StringHelper.areStringsEquivalent(first.recipientType, second.recipientType) &&
                            StringHelper.areStringsEquivalent(first.locationTitle, second.locationTitle) &&
                            StringHelper.areStringsEquivalent(first.actionType, second.actionType) &&
                            first.typeId == second.typeId &&
                            StringHelper.areStringsEquivalent(first.verb, second.verb) &&
                            first.canComment == second.canComment &&
                            first.canLike == second.canLike &&
                            first.isPrivate == second.isPrivate &&
                            first.isLikedByMe == second.isLikedByMe &&
                            first.recipientAssetId == second.recipientAssetId &&
                            ArrayHelper.areListsEquivalent(first.files, second.files) &&
                            ArrayHelper.areListsEquivalent(first.personLikes, second.personLikes) &&
                            StringHelper.areStringsEquivalent(first.compiledNotification, second.compiledNotification)
                    )
        }
    }

    // Changes this item in place, not a copy.
    fun normalise() {
        this.compiledNotification = StringHelper.stripStrongMarkup(compiledNotification)
        this.actionText = StringHelper.stripStrongMarkup(actionText)
        // A null files list is skipped; each file's own null extension leaves that file unchanged.
        this.files?.forEach { it.ensureExtension() }
    }
}
