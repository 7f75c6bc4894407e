/*
 * Holds a person's reward-point figures and profile details, with each field bound by
 * @SerializedName to a JSON key, and serves as its own request through Requestable. getCall builds
 * the stats call from the first string parameter, and this class is the type that call produces.
 */
package com.prirera.interact.awards.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class MyProfileRewardsStats : Requestable<MyProfileRewardsStats>() {

    @SerializedName("PersonId")
    var personId = 0

    @SerializedName("Allowance")
    var allowance: Int? = 0

    @SerializedName("Awarded")
    var awarded: Int? = 0

    @SerializedName("ToGive")
    var toGive: Int? = 0

    @SerializedName("Received")
    var received: Int? = 0

    @SerializedName("Spent")
    var spent: Int? = 0

    @SerializedName("ToSpend")
    var toSpend: Int? = 0

    @SerializedName("AwardTitle")
    var awardTitle: String? = null

    @SerializedName("Department")
    var department: String? = null

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("FullName")
    var fullName: String? = null

    @SerializedName("Username")
    var username: String? = null

    @SerializedName("DisplayGiveRewardPoints")
    var displayGiveRewardPoints: Boolean? = false

    @SerializedName("DisplaySpendRewardPoints")
    var displaySpendRewardPoints: Boolean? = false

    override fun getCall(api: INetworkApi, vararg params: String): Call<MyProfileRewardsStats> {
        // Only params[0] is read; it must parse as an integer, e.g. "17" becomes 17, or toInt
        // throws NumberFormatException.
        return api.getRewardStats(params[0].toInt()) as Call<MyProfileRewardsStats>
    }

}
