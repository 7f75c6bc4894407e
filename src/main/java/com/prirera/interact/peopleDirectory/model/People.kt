/*
 * Paged people response that also builds its own request: getCall picks the plain listing when
 * given two params (offset, page size) and the search endpoint when a query follows them. Both
 * numeric params are parsed with toInt, so non-numeric strings throw.
 */
package com.prirera.interact.peopleDirectory.model

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.models.Person
import retrofit2.Call

class People(var isSearch: Boolean = false) : Requestable<People>() {

    @SerializedName("Limit")
    var limit: Int = 0

    @SerializedName("Offset")
    var offset: Int = 0

    @SerializedName("TotalResults")
    var totalResults: Int = 0

    @SerializedName("Results")
    lateinit var results: List<Person>

    override fun getCall(api: INetworkApi, vararg params: String): Call<People> {
        return when (params.size) {
            2 -> api.getPeople(params[0].toInt(), params[1].toInt())
            3 -> api.searchPeople(params[0].toInt(), params[1].toInt(), params[2])
            else -> throw Error("DEV ERROR: Invalid params")
        }
    }

    /**
     * Only instances built with isSearch set to true opt in to cancel-on-error.
     */
    override fun allowCancelOnError(): Boolean {
        return isSearch
    }
}
