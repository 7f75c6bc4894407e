/*
 * Holds one search hit parsed by Gson, which SearchResultsCellState turns into a list row. Fields
 * initialised to null stay null when their JSON key is absent.
 */
package com.prirera.interact.searchEverything.model

import com.google.gson.annotations.SerializedName

class SearchResult {

    @SerializedName("Summary")
    var summary: String? = null

    @SerializedName("Id")
    val id: String? = null

    /**
     * Stays 0 if AvatarId is missing, and the cell state passes it on as its image asset id.
     */
    @SerializedName("AvatarId")
    val avatarId: Int = 0

    @SerializedName("CommentsAllowed")
    private val commentsAllowed: Boolean? = null

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("IsKey")
    private val isKey: Boolean? = null

    /**
     * SearchResultsCellState copies this into its searchResultJobTitle slot, not jobTitle.
     */
    @SerializedName("Author")
    val author: String? = null


  	 @SerializedName("DateUpdated")
    private val dateUpdated: String? = null

    @SerializedName("NoOfComments")
    val noOfComments: Int? = null

    @SerializedName("Url")
    val url: String? = null

    @SerializedName("Location")
    private val location: String? = null

    @SerializedName("DateAdded")
    private val dateAdded: String? = null

    @SerializedName("Type")
    val type: String? = null

    @SerializedName("Attachments")
    private val attachments: List<Attachments>? = null

    @SerializedName("JobTitle")
    val jobTitle: String? = null

    /**
     * Stays false when IsBestBet is absent.
     */
    @SerializedName("IsBestBet")
    val isBestBet: Boolean = false

    @SerializedName("AuthorId")
    val authorId: Int? = null

    @SerializedName("NoOfLikes")
    val noOfLikes: Int? = null

    /**
     * Stays -1 when TopSectionId is absent.
     */
    @SerializedName("TopSectionId")
    val topSectionId: Int = -1
}
