package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.models.ShortCodeLookup

/**
 * Provides lookup of numeric short codes.
 */
internal interface INumericShortCodeService {

    /**
     * The check runs synchronously; only the lookup returns a Task.
     */
    fun isShortCode(input: String): Boolean

    fun lookupShortCode(shortCode: String): Task<ShortCodeLookup>
}
