/*
 * Models the reply from adding a timeline comment, filled in by Gson through the SerializedName
 * keys, and also serves as the Requestable that issues that call. getCall checks for exactly two
 * string params and passes them to INetworkApi.addTimelineComment. The Call it returns is typed to
 * this same class, so the response body is parsed into a new instance. toTimelineItem then copies
 * that instance into a normalised TimelineItem.
 */
package com.prirera.interact.timeline.postExpanded.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.models.TimelineItem
import retrofit2.Call

class PostTimelineComment : Requestable<PostTimelineComment>() {
    @SerializedName("ActionType")
    var actionType: String? = null
    @SerializedName("ActorId")
    var actorId: Int = 0
    @SerializedName("ActorLink")
    var actorLink: String? = null
    @SerializedName("ActorTitle")
    var actorTitle: String? = null
    @SerializedName("AssetId")
    var assetId: Int = 0
    @SerializedName("CanComment")
    var canComment: Boolean = false
    @SerializedName("CanLike")
    var canLike: Boolean = false
    @SerializedName("CommentCount")
    var commentCount: Int = 0
    /**
     * Kept as the raw string from the response and copied into the TimelineItem unparsed.
     */
    @SerializedName("DateTimeOccurred")
    var dateTimeOccurred: String? = null
    @SerializedName("Files")
    var files: List<TimelineFile>? = null
    /**
     * Reading this before deserialization has set it throws UninitializedPropertyAccessException,
     * and toTimelineItem reads it.
     */
    @SerializedName("Id")
    lateinit var id: String
    @SerializedName("IsLikedByMe")
    var isLikedByMe: Boolean = false
    @SerializedName("IsPrivate")
    var isPrivate: Boolean = false
    @SerializedName("LikeCount")
    var likeCount: Int = 0
    @SerializedName("LocationTitle")
    var locationTitle: String? = null
    @SerializedName("NotificationText")
    var notificationText: String? = null
    @SerializedName("RecipientAssetId")
    var recipientAssetId: Int = 0
    @SerializedName("RecipientId")
    var recipientId: Int = 0
    @SerializedName("RecipientLink")
    var recipientLink: String? = null
    @SerializedName("RecipientTitle")
    var recipientTitle: String? = null
    @SerializedName("RecipientType")
    var recipientType: String? = null
    @SerializedName("RecipientTypeId")
    var recipientTypeId: Int = 0
    @SerializedName("TypeId")
    var typeId: Int = 0
    @SerializedName("Verb")
    var verb: String? = null
    @SerializedName("ActionText")
    var actionText: String = ""

    @SerializedName("TempCompiledNotification")
    var compiledNotification = ""

    override fun allowCancelOnError(): Boolean = true

    /**
     * Exactly two params are required and passed to addTimelineComment in order; a call with one
     * or three throws Error, which a catch on Exception does not stop.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<PostTimelineComment> {
        if (params.size != 2) {
            throw Error("DEV ERROR: Invalid params")
        }

        return api.addTimelineComment(params[0], params[1])
    }

    fun toTimelineItem(): TimelineItem {
        val item = TimelineItem()

        item.id = this.id
        item.likeCount = this.likeCount
        item.commentCount = this.commentCount
        item.assetId = this.assetId
        item.dateTimeOccurred = this.dateTimeOccurred
        item.notificationText = this.notificationText
        item.actionText = this.actionText
        item.actorId= this.actorId
        item.actorTitle = this.actorTitle
        item.actorLink = this.actorLink
        item.recipientId = this.recipientId
        item.recipientTitle = this.recipientTitle
        item.recipientLink = this.recipientLink
        item.recipientTypeId = this.recipientTypeId
        item.recipientType = this.recipientType
        item.actionType = this.actionType
        item.typeId = this.typeId
        item.verb = verb
        item.locationTitle = this.locationTitle
        item.canComment = this.canComment
        item.canLike = this.canLike
        item.isPrivate = this.isPrivate
        item.isLikedByMe = this.isLikedByMe
        item.recipientAssetId = this.recipientAssetId

        // Copies into a new list, so later edits to the item's files leave this object's list
        // unchanged; null stays null.
        item.files = this.files?.toMutableList()
        item.compiledNotification = this.compiledNotification

        // Runs only after every field has been assigned, so it works on the complete copy.
        item.normalise()

        return item
    }
}
