package com.prirera.interact.extensions

import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IFavouriteService
import com.prirera.interact.models.ContentItem

/**
 * Determines if this item is a `Document`
 */
val ContentItem.isDocument
    get() = this.type == "Document"

/**
 * Determines if this item is a favourite, as reported by [IFavouriteService]
 */
val ContentItem.isFavourite: Boolean
        get() = ServiceLocator.instance.require<IFavouriteService>().isFavourite(this.id)

/**
 * Returns a string of likes and comments for the given content item
 */
fun ContentItem.getLikesSummary(): String {
        val context = ServiceLocator.instance.require<IContextService>().appContext
        return LikesCommentsHelper.formatContentItemStats(this, context)
}
