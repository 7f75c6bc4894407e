/*
 * Fetches the list of additional fields from the API, with one class serving as both the request
 * object and the element type of the returned list.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class AdditionalFields : Requestable<List<AdditionalFields>>() {
    @SerializedName("Key")
    var key : String? = null

    @SerializedName("Name")
    var name : String? = null

    @SerializedName("TypeId")
    var typeId : Int = 0

    override fun getCall(api: INetworkApi, vararg params: String) : Call<List<AdditionalFields>> {
        return api.getAdditionalFields()
    }
}
