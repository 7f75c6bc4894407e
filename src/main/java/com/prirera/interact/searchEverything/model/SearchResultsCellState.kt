/*
 * Holds the view state for one search results row, built from explicit values, from a
 * SearchResult, or as an empty placeholder. Every secondary constructor delegates to the primary
 * one, which takes all columns.
 */
package com.prirera.interact.searchEverything.model

import com.prirera.interact.extensions.isPage

data class SearchResultsCellState(val searchTitleResult: String?,
								  val searchValueResult: String?,
								  val searchImageAssetID: Int,
								  val searchResultID: String?,
								  val searchResultType: String?,
								  val searchResultURL: String?,
								  val searchResultJobTitle: String?,
								  val searchResultIsBestBet: Boolean,
								  val isSection: Boolean,
								  val isSectionBestBet: Boolean,
								  val canFavourite: Boolean,
								  var isFavourite: Boolean,
								  val isPlaceholder: Boolean
					) {
	/**
	 * These three live outside the primary constructor, so data-class equals, hashCode, toString
	 * and copy ignore them, and copy leaves them at 0.
	 */
	private var authorId: Int = 0
	var noOfLikes: Int = 0
		private set
	var noOfComments: Int = 0
		private set

	/**
	 * Same as the primary constructor, with isPlaceholder fixed to false.
	 */
	constructor(searchTitleResult: String?,
				searchValueResult: String?,
				searchImageAssetID: Int,
				searchResultID: String?,
				searchResultType: String?,
				searchResultURL: String?,
				searchResultJobTitle: String?,
				searchResultIsBestBet: Boolean,
				isSection: Boolean,
				isSectionBestBet: Boolean,
				canFavourite: Boolean,
				isFavourite: Boolean)
			: this(searchTitleResult, searchValueResult, searchImageAssetID, searchResultID, searchResultType, searchResultURL, searchResultJobTitle, searchResultIsBestBet, isSection, isSectionBestBet ,canFavourite, isFavourite, false)

	/**
	 * Author fills the job-title slot and isPage() decides canFavourite. The section flags and
	 * isFavourite start false, and null counts become 0.
	 */
	constructor(item: SearchResult)
			: this(item.title, item.summary, item.avatarId, item.id, item.type, item.url, item.author, item.isBestBet, false, false, item.isPage(), false, false) {
		authorId = item.authorId ?: 0
		noOfLikes = item.noOfLikes ?: 0
		noOfComments = item.noOfComments ?: 0
	}

	/**
	 * Placeholder row with single-space title and summary and isPlaceholder true.
	 */
	constructor()
			: this(" ", " ", 0, "", "", "", "", false, false, false, false, false, true)

}
