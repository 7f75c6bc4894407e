/*
 * Adds a reply under a blog post comment and parses the server's answer into an instance of this
 * same class. getCall sends the reply body held since construction, and the fields mirror the
 * response keys named by @SerializedName.
 */
package com.prirera.interact.composerPostText.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

/**
 * The reply body carries parentId in addition to the recipient and text that a plain comment body
 * has.
 */
class AddBlogPostCommentReply(private var blogPostCommentReplyBody: BlogPostCommentReplyBody) : Requestable<AddBlogPostCommentReply>() {

    @SerializedName("ActionId")
    var actionId: Int = 0

    @SerializedName("ActionType")
    var actionType: Int = 0

    @SerializedName("ActorId")
    var actorId: Int = 0

    @SerializedName("ActorLink")
    var actorLink: String? = null

    @SerializedName("ActorName")
    var actorName: String? = null

    @SerializedName("AssetId")
    var assetId: Int = 0

    /**
     * The element type is Any, so Gson fills this list with generic maps, lists and primitives
     * instead of typed attachments.
     */
    @SerializedName("Attachments")
    var attachments: List<Any>? = null

    @SerializedName("CanComment")
    var canComment: Boolean = false

    @SerializedName("CanDelete")
    var canDelete: Boolean = false

    @SerializedName("CanLike")
    var canLike: Boolean = false

    @SerializedName("CommentCount")
    var commentCount: Int = 0

    @SerializedName("Data")
    var data: String? = null

    @SerializedName("DateTimeOccurred")
    var dateTimeOccurred: String? = null

    @SerializedName("IsLikedByMe")
    var isLikedByMe: Boolean = false

    @SerializedName("LikeCount")
    var likeCount: Int = 0

    @SerializedName("LocationTitle")
    var locationTitle: Boolean = false

    @SerializedName("NotificationText")
    var notificationText: Boolean = false

    @SerializedName("ParentId")
    var parentId: Int = 0

    @SerializedName("RecipientId")
    var recipientId: Int = 0

    @SerializedName("RecipientLink")
    var recipientLink: String? = null

    @SerializedName("RecipientTitle")
    var recipientTitle: String? = null

    @SerializedName("RecipientType")
    var recipientType: Int = 0

    @SerializedName("ShareCount")
    var shareCount: Int = 0

    @SerializedName("SocialProperties")
    var socialProperties: SocialProperties? = null

    @SerializedName("TypeComposite")
    var typeComposite: Int = 0

    @SerializedName("TypeId")
    var typeId: Int = 0

    @SerializedName("Verb")
    var verb: Boolean = false

    override fun getCall(api: INetworkApi, vararg params: String): Call<AddBlogPostCommentReply> {
        // The caller must supply two integer strings, such as ("5", "9"), which become 5 and 9.
        // Fewer than two params throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        return api.addBlogPostCommentReply(blogPostCommentReplyBody, params[0].toInt(), params[1].toInt())
    }
}
