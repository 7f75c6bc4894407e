/*
 * Holds one blog post as Gson deserializes it from the fields named in @SerializedName, and, as a
 * Requestable, fetches a single post through INetworkApi.getBlogPost. The companion converts
 * between posts and ContentItem. toBlogPostItem and toContentItem carry only the post id, like
 * count, comment count and liked flag. toWidgetItems maps a list of posts to ContentItem widget
 * entries tagged "BlogPost". Stats is built non-null up front so the converters can write counts
 * into it directly.
 */
package com.prirera.interact.blogs

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.models.ContentItem
import retrofit2.Call

class BlogPostItem : Requestable<BlogPostItem?>(), IWidgetItem {


    @SerializedName("AssetId")
    var assetId: Int = 0
    @SerializedName("DateAdded")
    var dateAdded: String? = null
    @SerializedName("BlogId")
    val blogId: Int = 0
    @SerializedName("IsFeatured")
    var isFeatured: Boolean = false
    @SerializedName("MinutesToRead")
    var minutesToRead: Int = 0
    @SerializedName("Owner")
    val owner: Owner? = null
    @SerializedName("PostId")
    var postId: Int = 0
    @SerializedName("Summary")
    var summary: String? = null
    @SerializedName("TemplateId")
    var templateId: Int = 0
    @SerializedName("Title")
    var title: String? = null
    @SerializedName("IsPublished")
    var isPublished: Boolean = false
    @SerializedName("Stats")
    var stats: BlogPostItem.Stats = Stats(0,0,0)
    @SerializedName("Body")
    var body: String? = null
    @SerializedName("IsLiked")
    var isLiked: Boolean = false

    @Throws(IllegalArgumentException::class)
    protected override fun getCall(api: INetworkApi, vararg params: String): Call<BlogPostItem?> {
        // Needs at least two params that parse as Int; toInt throws NumberFormatException, a kind
        // of IllegalArgumentException, on text such as "abc".
        return api.getBlogPost(params[0].toInt(), params[1].toInt())
    }

    companion object {

        /**
         * Every other field keeps its default, and item.id must be numeric: "42" gives postId 42,
         * which toContentItem turns back into "42".
         */
        fun toBlogPostItem(item: ContentItem): BlogPostItem {
            val returnItem = BlogPostItem()

            returnItem.postId = item.id.toInt()
            returnItem.stats.likes = item.likeCount
            returnItem.stats.comments = item.commentCount
            returnItem.isLiked = item.isKey

            return returnItem
        }

        fun toContentItem(item: BlogPostItem): ContentItem {
            val returnItem = ContentItem()

            returnItem.id = item.postId.toString()
            returnItem.likeCount = item.stats.likes
            returnItem.commentCount = item.stats.comments
            returnItem.isKey = item.isLiked

            return returnItem
        }

        /**
         * A null list yields an empty list; title, summary and owner data are copied only when
         * present, so ContentItem keeps its own values otherwise.
         */
        fun toWidgetItems(items: List<BlogPostItem>?): List<IWidgetItem> {
            if (items == null) return kotlin.collections.ArrayList()
            val returnItems = ArrayList<IWidgetItem>()

            for (it in items) {
                val item = ContentItem()
                item.id = it.postId.toString()
                item.likeCount = it.stats.likes
                item.commentCount = it.stats.comments
                if (it.title != null)
                    // The !! is needed because title is a mutable property, which Kotlin will not
                    // smart-cast after the null check.
                    item.title = it.title!!
                item.assetId = it.assetId
                if (it.owner != null) {
                    item.authorId = it.owner!!.id
                    item.author = it.owner!!.name
                }
                if (it.summary != null)
                    item.summary = it.summary!!
                item.type = "BlogPost"
                item.startDate = it.dateAdded
                returnItems.add(item)
            }

            return returnItems
        }
    }

    data class Owner(

        @SerializedName("Id") val id: Int,
        @SerializedName("AssetId") val assetId: Int,
        @SerializedName("Name") val name: String,
        @SerializedName("JobTitle") val jobTitle: String,
        @SerializedName("PrimaryDepartment") val primaryDepartment: String,
        @SerializedName("PrimaryLocation") val primaryLocation: String,
        @SerializedName("PrimaryCompany") val primaryCompany: String
    )


    /**
     * Counts are var so the companion converters can set them on an existing Stats.
     */
    data class Stats(

        @SerializedName("Likes") var likes: Int,
        @SerializedName("Comments") var comments: Int,
        @SerializedName("Shares") var shares: Int
    )
}
