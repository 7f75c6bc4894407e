/*
 * Models one mandatory-read entry, fetched as a list through INetworkApi.getMandatoryReadItems,
 * and converts such lists into ContentItem objects. getCall fetches the list. toContentItems then
 * maps each entry, building a document URL from pageId and an id from all of the entry's fields.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class MandatoryItem : Requestable<List<MandatoryItem?>?>() {

    @SerializedName("AssetId")
    var assetId = 0

    @SerializedName("AuthorAssetId")
    var authorAssetId = 0

    @SerializedName("DateAddedUtc")
    var dateAddedUtc: String? = null

    @SerializedName("PageId")
    var pageId = 0

    @SerializedName("Title")
    var title = ""

    @SerializedName("Summary")
    var summary = ""

    @SerializedName("AuthorFullName")
    var authorFullName = ""

    override fun getCall(api: INetworkApi, vararg params: String): Call<List<MandatoryItem?>?> {
        return api.getMandatoryReadItems() as Call<List<MandatoryItem?>?>
    }

    companion object {
        /**
         * Joins all seven fields with underscores. For example, title A, pageId 5, assetId 9,
         * summary S, author B, authorAssetId 3 and a null date give A_5_9_S_B_3_null.
         */
        private fun buildCacheKey(mi: MandatoryItem): String =
            "${mi.title}_${mi.pageId}_${mi.assetId}_${mi.summary}_${mi.authorFullName}_${mi.authorAssetId}_${mi.dateAddedUtc}"

        /**
         * A null list yields an empty list. Otherwise the output keeps the input order, with one
         * ContentItem per entry and each item flagged as a mandatory read.
         */
        fun toContentItems(m: List<MandatoryItem>?): List<ContentItem> {
            return if (m == null) ArrayList() else ArrayList<ContentItem>().apply {
                for (item in m) {
                    ContentItem().apply {
                        title = item.title
                        url = "/Interact/Pages/Content/Document.aspx?id=${item.pageId}"
                        assetId = item.assetId
                        authorId = item.authorAssetId
                        author = item.authorFullName
                        summary = item.summary
                        isMandatoryRead = true
                        id = buildCacheKey(item)
                    }.let(::add)
                }
            }
        }
    }
}
