/*
 * Matches a result's type against "page" case-insensitively; a null type throws.
 */
package com.prirera.interact.extensions

import com.prirera.interact.searchEverything.model.SearchResult
import java.util.Locale

fun SearchResult.isPage() : Boolean {
    return this.type!!.lowercase(Locale.ENGLISH) == "page"
}
