/*
 * Holds the display data for one row of the extended content list, which ExtendedContentPresenter
 * builds from a ContentItem or as a placeholder for a not-yet-loaded slot. The single-flag
 * constructor fills blank values and disables favouriting, while the full constructor copies every
 * value given.
 */
package com.prirera.interact.content.extendedContent.models

import com.prirera.interact.models.ContentItem

class ContentCell {

    val id: String
    val authorId: Int
    val author: String
    val title: String
    val summary: String
    /**
     * The setter is private, so only the full constructor fills this; placeholder cells keep the
     * empty string.
     */
    var likesAndComments = ""
        private set
    val assetId: Int
    val isPlaceholder: Boolean
    val canFavourite: Boolean
    /**
     * This is mutable while canFavourite is fixed, so favourite state can change on an existing
     * cell.
     */
    var isFavourite: Boolean
    val contentItem: ContentItem?

    constructor(isPlaceholder: Boolean) {
        this.id = ""
        this.authorId = -1
        this.author = ""
        this.title = ""
        this.summary = ""
        this.assetId = 0
        this.isPlaceholder = isPlaceholder
        this.canFavourite = false
        this.isFavourite = false
        this.contentItem = null
    }

    /**
     * The authorName argument is stored in the author property.
     */
    constructor(
        id: String,
        authorId: Int,
        authorName: String,
        title: String,
        summary: String,
        likesAndComments: String,
        assetId: Int,
        isPlaceholder: Boolean,
        canFavourite: Boolean,
        isFavourite: Boolean,
        contentItem: ContentItem?) {

            this.id = id
            this.authorId = authorId
            this.author = authorName
            this.title = title
            this.summary = summary
            this.likesAndComments = likesAndComments
            this.assetId = assetId
            this.isPlaceholder = isPlaceholder
            this.canFavourite = canFavourite
            this.isFavourite = isFavourite
            this.contentItem = contentItem
    }


}
