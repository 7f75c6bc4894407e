/*
 * Lookup result with a found flag and code, domain and message strings that default to empty.
 */
package com.prirera.interact.models

import androidx.annotation.Keep

@Keep
class ShortCodeLookup {
    var found: Boolean = false

    var code: String = ""
    var domain: String = ""
    var message: String = ""
}
