/*
 * Holds endpoint settings; it counts as valid only when all three values are non-blank.
 */
package com.prirera.analytics

data class NetworkConfiguration(val url: String, val guid: String, val accessToken: String) {
    fun isValid(): Boolean = url.isNotBlank() && guid.isNotBlank() && accessToken.isNotBlank()
}
