/*
 * Holds a server reply read by Gson through the SerializedName keys, plus the raw body text, and
 * turns them into one line for logging. Error messages appear in that line only when hasErrors is
 * true.
 */
package com.prirera.analytics

import com.google.gson.annotations.SerializedName

internal class AnalyticResponse {
    @SerializedName("HasErrors")
    private var hasErrors = false

    @SerializedName("Item")
    private var item = false

    @SerializedName("StatusCode")
    private var statusCode = 0

    @SerializedName("IsSuccessStatusCode")
    private var isSuccessStatusCode = false

    @SerializedName("ErrorMessages")
    private var errorMessages: List<String> = listOf()

    // Not in API
    @SerializedName("Message")
    private var message = ""

    /**
     * Transient keeps Gson from reading or writing this field, so it stays empty unless set
     * directly.
     */
    @Transient
    var rawResponse = ""

    override fun toString(): String {
        val errors = if (hasErrors) errorMessages.joinToString() else ""
        return "hasErrors=$hasErrors hasItem=$item statusCode=$statusCode errors=$errors >Not official in API> message=$message rawResponse=$rawResponse"
    }
}
