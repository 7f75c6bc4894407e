/*
 * Fetching and refreshing favourites return a Task of a list, adding and removing return
 * Task<Boolean>, and isFavourite answers synchronously by content item id.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.models.favourites.Favourite

/**
 * Provides Favourites APIs.
 */
internal interface IFavouriteService {

    fun getFavourites(): Task<List<Favourite>>

    fun isFavourite(contentItemId: String): Boolean

    fun addFavourite(id: String): Task<Boolean>

    fun refreshFavourites(): Task<List<Favourite>>

    fun removeFavourite(id: String): Task<Boolean>
}
