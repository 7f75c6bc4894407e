/*
 * Holds one reply entry on a blog comment as Gson fills it from JSON, with each field bound to the
 * key named in its SerializedName annotation and keeping its initializer value when the key is
 * absent. equals, hashCode and toString all cover every field, including the private ones. The
 * private fields are read only by these three methods, so two replies that look the same in the UI
 * may still compare unequal.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName

/**
 * Kotlin classes are final by default, so the `is` check in equals only matches exact
 * BlogCommentReply instances.
 */
class BlogCommentReply {

    @SerializedName("ActionId")
    val actionId: Int = 0

    /**
     * Mutable, unlike most fields, and it is part of equals and hashCode, so changing it on an
     * instance already stored in a hash-based collection leaves that instance under its old hash.
     */
    @SerializedName("LikeCount")
    var likeCount: Int = 0

    /**
     * Private and never read outside this class's equals, hashCode and toString; Gson sets it by
     * reflection, so val does not stop deserialization.
     */
    @SerializedName("CommentCount")
    private val commentCount: Int = 0

    @SerializedName("AssetId")
    val assetId: Int = 0

    /**
     * Kept as the raw JSON string; no date parsing happens here, so ordering or formatting must be
     * done by callers.
     */
    @SerializedName("DateTimeOccurred")
    val dateTimeOccurred: String = ""

    @SerializedName("NotificationText")
    private val notificationText: String = ""

    @SerializedName("Notification")
    private val notification: String = ""

    @SerializedName("Data")
    val data: String = ""

    @SerializedName("ActorId")
    private val actorId: Int = 0

    @SerializedName("ActorName")
    val actorName: String = ""

    @SerializedName("ActorLink")
    private val actorLink: String = ""

    @SerializedName("RecipientId")
    val recipientId: Int = 0

    @SerializedName("RecipientTitle")
    private val recipientTitle: String = ""

    @SerializedName("RecipientLink")
    private val recipientLink: String = ""

    @SerializedName("RecipientTypeId")
    private val recipientTypeId: Int = 0

    @SerializedName("RecipientType")
    private val recipientType: String = ""

    @SerializedName("LocationTitle")
    private val locationTitle: String = ""

    @SerializedName("ActionType")
    private val actionType: String = ""

    @SerializedName("TypeId")
    private val typeId: Int = 0

    @SerializedName("Verb")
    private val verb: String = ""

    @SerializedName("CanComment")
    private val canComment: Boolean = false

    @SerializedName("CanLike")
    private val canLike: Boolean = false

    @SerializedName("IsPrivate")
    private val isPrivate: Boolean = false

    /**
     * Mutable like likeCount and part of equals and hashCode, so toggling it changes both equality
     * and hash.
     */
    @SerializedName("IsLikedByMe")
    var isLikedByMe: Boolean = false

    @SerializedName("RecipientAssetId")
    private val recipientAssetId: Int = 0

    @SerializedName("CompiledNotification")
    private val compiledNotification: String = ""

    @SerializedName("CanDelete")
    private val canDelete: Boolean = false

    /**
     * Returns on the first field that differs, so the cost depends on how early two replies
     * diverge; String fields use structural equality, not identity.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is BlogCommentReply) return false

        if(this.actionId != other.actionId) return false
        if(this.likeCount != other.likeCount) return false
        if (this.commentCount != other.commentCount) return false
        if(this.assetId != other.assetId) return false
        if(this.dateTimeOccurred != other.dateTimeOccurred) return false
        if(this.notificationText != other.notificationText) return false
        if(this.notification != other.notification) return false
        if(this.data != other.data) return false
        if(this.actorId != other.actorId) return false
        if(this.actorName != other.actorName) return false
        if(this.actorLink != other.actorLink) return false
        if(this.recipientId != other.recipientId) return false
        if(this.recipientTitle != other.recipientTitle) return false
        if(this.recipientLink != other.recipientLink) return false
        if(this.recipientTypeId != other.recipientTypeId) return false
        if(this.recipientType != other.recipientType) return false
        if(this.locationTitle != other.locationTitle) return false
        if(this.actionType != other.actionType) return false
        if(this.typeId != other.typeId) return false
        if(this.verb != other.verb) return false
        if(this.canComment != other.canComment) return false
        if(this.canLike != other.canLike) return false
        if(this.isPrivate != other.isPrivate) return false
        if(this.isLikedByMe != other.isLikedByMe) return false
        if(this.recipientAssetId != other.recipientAssetId) return false
        if(this.compiledNotification != other.compiledNotification) return false
        if(this.canDelete != other.canDelete) return false

        return true
    }

    /**
     * Uses the 31-multiplier scheme over the fields in the same order as equals, so equal replies
     * always hash alike. Int overflow wraps silently. For example, actionId 1 and likeCount 2 give
     * 31*1+2 = 33 before the next field is folded in.
     */
    override fun hashCode(): Int {
        // Boolean fields contribute 1 or 0
        var res = actionId.hashCode()
        res = 31 * res + likeCount.hashCode()
        res = 31 * res + commentCount.hashCode()
        res = 31 * res + assetId.hashCode()
        res = 31 * res + dateTimeOccurred.hashCode()
        res = 31 * res + notificationText.hashCode()
        res = 31 * res + notification.hashCode()
        res = 31 * res + data.hashCode()
        res = 31 * res + actorId.hashCode()
        res = 31 * res + actorName.hashCode()
        res = 31 * res + actorLink.hashCode()
        res = 31 * res + recipientId.hashCode()
        res = 31 * res + recipientTitle.hashCode()
        res = 31 * res + recipientLink.hashCode()
        res = 31 * res + recipientTypeId.hashCode()
        res = 31 * res + recipientType.hashCode()
        res = 31 * res + locationTitle.hashCode()
        res = 31 * res + actionType.hashCode()
        res = 31 * res + typeId.hashCode()
        res = 31 * res + verb.hashCode()
        res = 31 * res + (if (canComment) 1 else 0)
        res = 31 * res + (if (canLike) 1 else 0)
        res = 31 * res + (if (isPrivate) 1 else 0)
        res = 31 * res + (if (isLikedByMe) 1 else 0)
        res = 31 * res + recipientAssetId.hashCode()
        res = 31 * res + compiledNotification.hashCode()
        res = 31 * res + (if (canDelete) 1 else 0)

        return res
    }

    /**
     * Prints every field, private ones included, so logging this prints all notification text and
     * links.
     */
    override fun toString(): String {
        return "BlogCommentReply(actionId=$actionId, likeCount=$likeCount, commentCount=$commentCount" +
                ", assetId=$assetId, dateTimeOccurred=$dateTimeOccurred, notificationText=$notificationText" +
                ", notification=$notification, data=$data, actorId=$actorId, actorName=$actorName" +
                ", actorLink=$actorLink, recipientId=$recipientId, recipientTitle=$recipientTitle" +
                ", recipientLink=$recipientLink, recipientTypeId=$recipientTypeId, recipientType=$recipientType" +
                ", locationTitle=$locationTitle, actionType=$actionType, typeId=$typeId, verb=$verb" +
                ", canComment=$canComment, canLike=$canLike, isPrivate=$isPrivate, isLikedByMe=$isLikedByMe" +
                ", recipientAssetId=$recipientAssetId, compiledNotification=$compiledNotification" +
                ", canDelete=$canDelete)"
    }
}
