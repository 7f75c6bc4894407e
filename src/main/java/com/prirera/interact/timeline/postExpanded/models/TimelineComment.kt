/*
 * Models one comment on a timeline post, filled by Gson from the serialized names below, and also
 * serves as the request that fetches a post's comment list. getCall turns a single post id into
 * the API call. normalise then parses the raw date string into dateTimeOccurred. contentsEquals
 * and the derived id let list code compare comments by what they contain.
 */
package com.prirera.interact.timeline.postExpanded.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IComparable
import java.util.Date
import retrofit2.Call

class TimelineComment : Requestable<List<TimelineComment>>(), IComparable {

    // The id is derived from the comment's contents, so assigned values are ignored
    override var id: String
        get() = ("" + actionText + actorId + actorTitle + dateTimeOccurredString).hashCode().toString()
        set(_) {}

    @SerializedName("ActionId")
    var actionId = 0

    @SerializedName("ActionText")
    var actionText: String? = ""

    @SerializedName("ActorId")
    var actorId = 0

    @SerializedName("ActorTitle")
    var actorTitle: String? = null

    @SerializedName("AssetId")
    var assetId = 0

    /**
     * Set only by normalise, so reading it before normalise has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateTimeOccurred: Date

    @SerializedName("DateTimeOccurred")
    var dateTimeOccurredString: String? = null

    @SerializedName("LikeSummary")
    var likeSummary: String? = null

    @SerializedName("LikeText")
    var likeText: String? = null

    @SerializedName("Likes")
    var likes = 0

    /**
     * The parent's normalise runs first, then the date is parsed from the raw string.
     */
    override fun normalise() {
        super.normalise()

        dateTimeOccurred = StringHelper.parseUtcDate(dateTimeOccurredString)
    }

    /**
     * Returns false for any non-comment. Comments match on texts, actor, raw date, like count and
     * asset; actionId, likeSummary and likeText are not compared.
     */
    override fun contentsEquals(other: IComparable): Boolean {
        var result = false
        if (other is TimelineComment) {
            result = StringHelper.areStringsEquivalent(actionText, other.actionText) &&
                    StringHelper.areStringsEquivalent(actorTitle, other.actorTitle) &&
                    StringHelper.areStringsEquivalent(dateTimeOccurredString, other.dateTimeOccurredString) &&
                    actorId == other.actorId &&
                    likes == other.likes &&
                    assetId == other.assetId
        }

        return result
    }

    /**
     * Exactly one parameter, the post id, is accepted; any other count throws an Error instead of
     * returning a call.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<List<TimelineComment>> {
        return if (params.size == 1) {
            api.getTimelineComments(params[0])
        } else {
            throw Error("DEV ERROR: Invalid params")
        }
    }
}
