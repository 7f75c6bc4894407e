/*
 * Describes one row of the favourites list, which is either a filled favourite entry, a
 * placeholder row or a header row. The three flags are mutable, so a state can be re-flagged in
 * place. The nullable fields are used as they stand, with no defaults filled in.
 */
package com.prirera.interact.favourites.model

import java.util.Date

data class FavouritesCellState(val id: String?,
                               val date: Date?,
                               val title: String?,
                               val author: String?,
                               val authorId: Int?,
                               val summary: String?,
                               val personImage: String?,
                               val url: String?,
                               val assetId: Int?,
                               var isFavourite: Boolean,
                               var isPlaceholder: Boolean,
                               var isHeader: Boolean) {

    /**
     * Builds a placeholder row with an empty id, an authorId of -1 and isPlaceholder set to true;
     * every other field is null or false.
     */
    constructor(): this("", null, null, null, -1, null, null, null, null, false, true, false)

    /**
     * isFavourite is passed into the isFavourite slot; placeholder and header stay false.
     */
    constructor(id: String?,
                date: Date?,
                title: String?,
                author: String?,
                authorId: Int?,
                summary: String?,
                personImage: String?,
                url: String?,
                assetId: Int?,
                isFavourite: Boolean): this(id, date, title, author, authorId, summary, personImage, url, assetId, isFavourite, false, false)
}
