/*
 * Holds one favourite entry that Gson fills from the keys named in @SerializedName, and also
 * serves as the request that fetches the whole favourites list. getCall returns the API call typed
 * as a list of this class. normalise cleans the HTML in name and summary and turns the raw
 * AuthorId string into authorId.
 */
package com.prirera.interact.models.favourites

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.helpers.StringHelper
import retrofit2.Call

class Favourite : Requestable<List<Favourite?>?>()
{
    @SerializedName("LastUpdatedDate")
    private var lastUpdatedDate: String? = null

    @SerializedName("LastUpdatedDateUtc")
    private var lastUpdatedDateUtc: String? = null
    @SerializedName("Summary")
    var summary: String? = null
    @SerializedName("Name")
    var name: String? = null
    @SerializedName("AuthorName")
    var author: String? = null
    /**
     * Set by normalise from authorIdString, the raw AuthorId value.
     */
    var authorId: Int? = null
    @SerializedName("AuthorId")
    private var authorIdString: String? = null
    @SerializedName("DateAdded")
    private var dateAdded: String? = null
    @SerializedName("PersonImage")
    var personImage: String? = null
    @SerializedName("AssetId")
    var assetId = 0
    @SerializedName("DateAddedUtc")
    var dateAddedUtc: String? = null
    @SerializedName("Url")
    var url: String? = null
    @SerializedName("Id")
    var id: String? = null

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<List<Favourite?>?> =
        api.getFavourites() as Call<List<Favourite?>?>

    override fun normalise()
    {
        name = StringHelper.normalizeHtml(name)
        summary = StringHelper.normalizeHtml(summary)
        // Reset first, so a missing, empty or non-numeric AuthorId leaves -1; for example "42"
        // gives 42, while "abc" stays -1.
        authorId = -1
        if (!authorIdString.isNullOrEmpty())
        {
            try
            {
                authorId = Integer.valueOf(authorIdString)
            }
            catch (e: Exception)
            {
                // The id stays -1 when the author id is not numeric
            }
        }
    }

    companion object
    {
    }
}
