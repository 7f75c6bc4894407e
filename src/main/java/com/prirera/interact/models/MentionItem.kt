/*
 * Gson-mapped record for one mention search result; every field starts as null until
 * deserialization fills it, and icon and mentionFormatString are private.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName

class MentionItem {

    @SerializedName("ID")
    val id: String? = null

    @SerializedName("Type")
    val type: String? = null

    @SerializedName("Icon")
    private val icon: String? = null

    @SerializedName("Name")
    val name: String? = null

    @SerializedName("MentionFormatString")
    private val mentionFormatString: String? = null

    @SerializedName("Avatar")
    val avatar: String? = null

}
