/*
 * Gson-mapped profile of a person that is also a Requestable. Its call always requests
 * INetworkApi.getMyPerson and ignores params. String fields start as null, and integer ids start
 * at 0 until the response supplies them.
 */
package com.prirera.interact.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class Person : Requestable<Person?>() {

    @SerializedName("AssetId")
    var assetId = 0

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("ExpertiseUrl")
    var expertiseURL: String? = null

    @SerializedName("Extension")
    var extension: String? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("FollowersUrl")
    var followersURL: String? = null

    @SerializedName("FullName")
    var fullName: String? = null

    @SerializedName("Id")
    var id = 0

    @SerializedName("ImageUrl")
    var imageURL: String? = null

    @SerializedName("InterestsUrl")
    var interestsURL: String? = null

    /**
     * Nullable Boolean, so an absent IsMe stays null, which is distinct from false.
     */
    @SerializedName("IsMe")
    var isMe: Boolean? = null

    @SerializedName("JobDescription")
    var jobDescription: String? = null

    @SerializedName("JobTitle")
    var jobTitle: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("Manager")
    var manager: String? = null

    @SerializedName("ManagerId")
    var managerID = 0

    @SerializedName("Mobile")
    var mobile: String? = null

    @SerializedName("PrimaryCompany")
    var primaryCompany: String? = null

    @SerializedName("PrimaryDepartment")
    var primaryDepartment: String? = null

    @SerializedName("PrimaryLocation")
    var primaryLocation: String? = null

    @SerializedName("Pronouns")
    var pronouns: String? = null

    @SerializedName("WorkPhone")
    var workPhone: String? = null

    @SerializedName("AdditionalFields")
    @Expose
    var additionalFields: Map<String, String>? = null

    /**
     * Has no SerializedName and is keyed by AdditionalFields rather than String, so it does not
     * receive the AdditionalFields JSON object; nothing here fills it.
     */
    var additionalFieldsExt: Map<AdditionalFields, String>? = null

    override fun getCall(api: INetworkApi, vararg params: String): Call<Person?> {
        // The API result is cast to the nullable Person call type that this Requestable declares.
        return api.getMyPerson() as Call<Person?>
    }

}
