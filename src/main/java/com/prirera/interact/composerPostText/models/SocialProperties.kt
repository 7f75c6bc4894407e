/*
 * Holds five social flags bound to JSON keys; the private vals are reachable only through Gson
 * reflection and the data-class equals, hashCode and toString.
 */
package com.prirera.interact.composerPostText.models

import com.google.gson.annotations.SerializedName

data class SocialProperties(
    @SerializedName("IsLike")
    private val IsLike: Boolean,
    @SerializedName("IsComment")
    private val IsComment: Boolean,
    @SerializedName("IsShare")
    private val IsShare: Boolean,

    @SerializedName("CanComment")
    private val CanComment: Boolean,
    @SerializedName("CanLike")
    private val CanLike: Boolean
)
