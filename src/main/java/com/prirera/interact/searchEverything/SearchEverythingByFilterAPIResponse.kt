/*
 * Holds the JSON body of a search request, which Gson fills through the SerializedName keys, and
 * builds the Retrofit call that fetches it. getCall picks one of three endpoints from the number
 * of string parameters. normalise then decodes HTML entities in each result, so both lateinit
 * lists must be filled by deserialisation before it runs.
 */
package com.prirera.interact.searchEverything

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.searchEverything.model.ContentTypes
import com.prirera.interact.searchEverything.model.SearchResult

import org.apache.commons.text.StringEscapeUtils

import retrofit2.Call

class SearchEverythingByFilterAPIResponse : Requestable<SearchEverythingByFilterAPIResponse>() {
    @SerializedName("ContentTypes")
    lateinit var contentTypes: List<ContentTypes>
    @SerializedName("Results")
    lateinit var results: List<SearchResult>
    @SerializedName("SearchExecutionTime")
    var searchExecutionTime: Int = 0
    @SerializedName("TotalResults")
    var totalResults: Int = 0
    @SerializedName("SearchTerm")
    var searchTerm = ""
    @SerializedName("SearchExecutionTimeAsString")
    var searchExecutionTimeAsString = ""

    /**
     * Three params call the date-sorted endpoint, four call the one excluding menus, and any other
     * count is read as five for the general one; e.g. ("1","20","5") becomes
     * searchEverythingSortedByDate(1, 20, 5). Numeric slots throw NumberFormatException on
     * non-numeric text.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<SearchEverythingByFilterAPIResponse> {
        return when(params.size){
            3 -> api.searchEverythingSortedByDate(params[0].toInt(), params[1].toInt(), params[2].toInt())
            4 -> api.searchEverythingExcludingMenus(params[0].toInt(), params[1].toInt(), params[2].toInt(), params[3])
            else -> api.searchEverything(params[0].toInt(), params[1].toInt(),params[2], params[3], params[4])
        } as Call<SearchEverythingByFilterAPIResponse>

    }

    override fun normalise() {
        for(result in results){
            // unescapeHtml4 turns entities such as "&amp;" back into "&", so titles and summaries
            // display as plain text.
            result.title = StringEscapeUtils.unescapeHtml4(result.title)
            result.summary = StringEscapeUtils.unescapeHtml4(result.summary)
        }
    }

    override fun allowCancelOnError(): Boolean {
        return true
    }
}
