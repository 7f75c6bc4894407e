/*
 * Describes one timeline post as Gson maps it from JSON, with each property bound to its
 * capitalised key by @SerializedName. The same class is also the Requestable that issues the
 * create-post call, so that call's response deserialises into a fresh PostTimeline. A property
 * keeps its default, 0 or null, when its key is absent.
 */
package com.prirera.interact.composerPostText.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class PostTimeline : Requestable<PostTimeline>()
{

    @SerializedName("Id")
    var id: Int = 0

    @SerializedName("TypeId")
    var typeId: Int? = null

    @SerializedName("AssetId")
    var assetId: Int? = null

    @SerializedName("RecipientTypeId")
    var recipientTypeId: Int? = null

    @SerializedName("ActorId")
    var actorId: Int? = null

    @SerializedName("ActorTitle")
    var actorTitle: String? = null

    @SerializedName("RecipientId")
    var recipientId: Int? = null

    @SerializedName("RecipientTitle")
    var recipientTitle: String? = null

    @SerializedName("RecipientLink")
    var recipientLink: String? = null

    /**
     * Typed Any? so Gson accepts whatever JSON shape arrives for this key, such as a string,
     * number or object, and a reader must check the runtime type before using it.
     */
    @SerializedName("LocationTitle")
    var locationTitle: Any? = null

    @SerializedName("Verb")
    var verb: Any? = null

    @SerializedName("ActionType")
    var actionType: String? = null

    @SerializedName("ActionText")
    var actionText: String? = null

    @SerializedName("NotificationText")
    var notificationText: String? = null

    @SerializedName("IsPrivate")
    var isPrivate: Boolean? = null

    @SerializedName("DateTimeOccurred")
    var dateTimeOccurred: String? = null

    @SerializedName("RecipientAssetId")
    var recipientAssetId: Int? = null

    @SerializedName("Files")
    var files: ArrayList<TimelinePostAttachment>? = null

    @SerializedName("ActorLink")
    var actorLink: String? = null

    @SerializedName("RecipientType")
    var recipientType: String? = null

    @SerializedName("LikeCount")
    var likeCount: Int? = null

    @SerializedName("CommentCount")
    var commentCount: Int? = null

    @SerializedName("CanComment")
    var canComment: Boolean? = null

    @SerializedName("CanLike")
    var canLike: Boolean? = null

    @SerializedName("IsLikedByMe")
    var isLikedByMe: Boolean? = null

    @SerializedName("TempCompiledNotification")
    var tempCompiledNotification : String? = null

    /**
     * Needs exactly one argument, which is passed unchanged to createTimelinePost: getCall(api,
     * "text") builds that call, while zero or two arguments throw. Error is not an Exception, so
     * catch (e: Exception) blocks do not stop it.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<PostTimeline>
    {
        if (params.size != 1)
            throw Error("DEV ERROR: Invalid params")
        return api.createTimelinePost(params[0])
    }

    override fun allowCancelOnError() = true
}
