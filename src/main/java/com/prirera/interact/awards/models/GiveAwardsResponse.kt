/*
 * Serves as both request and reply for giving awards: the constructor keeps the
 * GiveAwardsRequestBody, getCall sends it to api.giveAwards, and the @SerializedName annotations
 * name the JSON keys each reply field is read from. Requestable is parameterised with this same
 * class, so the call it returns is typed to produce a GiveAwardsResponse.
 */
package com.prirera.interact.awards.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class GiveAwardsResponse(
    private val giveAwardsRequestBody: GiveAwardsRequestBody
) : Requestable<GiveAwardsResponse>() {

    @SerializedName("PersonId")
    var personId = 0

    @SerializedName("AwardId")
    var awardId = 0

    @SerializedName("RecipientFullName")
    var recipientFullName: String? = null

    @SerializedName("AwarderFullName")
    var awarderFullName: String? = null

    @SerializedName("AwarderUsername")
    var awarderUsername: String? = null

    @SerializedName("RecipientUsername")
    var recipientUsername: String? = null

    @SerializedName("AwarderEmail")
    var awarderEmail: String? = null

    @SerializedName("RecipientEmail")
    var recipientEmail: String? = null

    @SerializedName("Reason")
    var reason: String? = null

    @SerializedName("Total")
    var total: Int? = 0

    @SerializedName("AwardedById")
    var awardedById: Int? = 0

    @SerializedName("DateAdded")
    var dateAdded: String? = null

    @SerializedName("StatusMessage")
    var statusMessage: String? = null

    @SerializedName("Active")
    var active: Boolean? = false

    @SerializedName("TimelineActionId")
    var timelineActionId: Int? = 0

    @SerializedName("ValidationMessage")
    var validationMessage: String? = null

    @SerializedName("Status")
    var status: Int? = 0

    override fun getCall(api: INetworkApi, vararg params: String): Call<GiveAwardsResponse> {
        // params[0] must exist and parse as an integer, e.g. "42" becomes 42; an empty params
        // throws ArrayIndexOutOfBoundsException and "abc" throws NumberFormatException.
        return api.giveAwards(giveAwardsRequestBody, params[0].toInt()) as Call<GiveAwardsResponse>
    }
}
