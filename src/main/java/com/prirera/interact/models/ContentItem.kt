/*
 * Models one item shown in a content widget, filled by Gson from the response, and decides whether
 * two items show the same contents. contentsEquals hands off to contentsMatch, which compares
 * every serialized field: strings go through StringHelper.areStringsEquivalent, and numbers and
 * flags use plain equality. Content.normalise calls trimFields on each loaded item, which keeps
 * title and summary trimmed and non-null.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IComparable

class ContentItem : IComparable, IWidgetItem {

    /**
     * other must be a ContentItem, because the cast throws ClassCastException for any other
     * IComparable.
     */
    override fun contentsEquals(other: IComparable) : Boolean {
        val item = other as ContentItem
        return contentsMatch(this, item)
    }

    @SerializedName("AssetId")
    var assetId = 0

    @SerializedName("AuthorId")
    var authorId = 0

    @SerializedName("CommentCount")
    @JvmField
    var commentCount: Int = 0

    @SerializedName("EndDateUtc")
    var endDate: String? = null
        private set

    @SerializedName("Entity")
    var entity: String? = null
        private set

    @SerializedName("IsKey")
    var isKey = false

    @SerializedName("IsMandatoryRead")
    var isMandatoryRead = false

    @SerializedName("LikeCount")
    @JvmField
    var likeCount: Int = 0

    @SerializedName("ShowHoverCard")
    var showHoverCard = false
        private set

    @SerializedName("ShowUpdateDate")
    var showUpdateDate = false
        private set

    @SerializedName("StartDateUtc")
    var startDate: String? = null

    @SerializedName("Type")
    var type: String? = null

    @SerializedName("UpdateDateUtc")
    var updateDate: String? = null
        private set

    @SerializedName("Id")
    override var id = ""

    @SerializedName("Title")
    var title = ""

    @SerializedName("Url")
    var url = ""

    @SerializedName("Author")
    var author = ""

    @SerializedName("Summary")
    var summary = ""

    companion object {
        /**
         * Returns true only when both items match on all fields. A single differing count, for
         * example likeCount 3 against 4, makes the result false even when all the text matches.
         */
        fun contentsMatch(a: ContentItem, b: ContentItem): Boolean {
            return StringHelper.areStringsEquivalent(
                a.id, b.id) && StringHelper.areStringsEquivalent(
                a.title, b.title) && StringHelper.areStringsEquivalent(
                a.type, b.type) && StringHelper.areStringsEquivalent(
                a.url, b.url) && a.assetId == b.assetId

                    && a.authorId == b.authorId && StringHelper.areStringsEquivalent(a.author, b.author)

                    && StringHelper.areStringsEquivalent(
                a.summary, b.summary) && StringHelper.areStringsEquivalent(
                a.entity, b.entity) && StringHelper.areStringsEquivalent(
                a.startDate, b.startDate) && StringHelper.areStringsEquivalent(
                a.updateDate, b.updateDate) && StringHelper.areStringsEquivalent(
                a.endDate, b.endDate) && a.isKey == b.isKey

                    && a.likeCount == b.likeCount && a.commentCount == b.commentCount

                    && a.showUpdateDate == b.showUpdateDate && a.showHoverCard == b.showHoverCard

                    && a.isMandatoryRead == b.isMandatoryRead
        }
    }

    /**
     * If trimWhitespace returns null, the field falls back to an empty string, so title and
     * summary stay non-null after the call.
     */
    fun trimFields() {
        title = StringHelper.trimWhitespace(title) ?: ""
        summary = StringHelper.trimWhitespace(summary) ?: ""
    }
}
