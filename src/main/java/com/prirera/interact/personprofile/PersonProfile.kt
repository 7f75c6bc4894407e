/*
 * Profile of one person, used both as the Gson-mapped response body and as the Requestable that
 * fetches it, so getCall returns a call typed to this same class. Properties whose key is absent
 * from the response keep their initializers, such as 0 for counts and false for isFollowing.
 */
package com.prirera.interact.personprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.models.AdditionalFields
import retrofit2.Call

class PersonProfile : Requestable<PersonProfile>() {
    @SerializedName("Id")
    var id: Int? = null
    @SerializedName("AssetId") var assetId: Int = 0
    @SerializedName("IsMe") var isMe: String? = null
    @SerializedName("FirstName") var firstName: String? = null
    @SerializedName("LastName") var lastName: String? = null
    @SerializedName("FullName") var fullName: String? = null
    @SerializedName("JobTitle") var jobTitle: String? = null
    @SerializedName("PrimaryLocation") var primaryLocation: String? = null
    @SerializedName("PrimaryCompany") var primaryCompany: String? = null
    @SerializedName("PrimaryDepartment")
    var primaryDepartment: String? = null
    @SerializedName("WorkPhone") var workPhone: String? = null
    @SerializedName("Mobile") var mobile: String? = null
    @SerializedName("Pronouns") var pronouns: String? = null
    @SerializedName("ImageUrl") var imageUrl: String? = null
    @SerializedName("Email") var email: String? = null
    @SerializedName("Following") var following = 0
    @SerializedName("Followers") var followers = 0
    @SerializedName("ManagerId") var managerID = 0
    @SerializedName("IsFollowing") var isFollowing = false
    @SerializedName("AdditionalFields") @Expose var additionalFields: Map<String, String>? = null
    var additionalFieldsExt: Map<AdditionalFields, String>? = null
    @SerializedName("InfluenceScore") var influenceScore = 0
    @SerializedName("Extension") var phoneExtension: String? = null

    /**
     * params[0] must be an integer id; a missing or non-numeric value throws before any request is
     * built.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<PersonProfile> {
        return api.getPersonProfile(params[0].toInt()) as Call<PersonProfile>
    }
}
