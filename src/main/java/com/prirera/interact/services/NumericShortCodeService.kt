package com.prirera.interact.services

import bolts.Task
import com.prirera.interact.interfaces.INumericShortCodeService
import com.prirera.interact.models.ShortCodeLookup

/**
 * A short code is an input made of digits only. The app names no host that resolves short codes,
 * so a lookup answers "not found" and the tenant screen falls back to asking for the address.
 */
class NumericShortCodeService : INumericShortCodeService {

    override fun isShortCode(input: String): Boolean {
        return input.isNotEmpty() && input.all { it in '0'..'9' }
    }

    override fun lookupShortCode(shortCode: String): Task<ShortCodeLookup> {
        val lookup = ShortCodeLookup()
        lookup.code = shortCode
        lookup.found = false
        return Task.forResult(lookup)
    }
}
