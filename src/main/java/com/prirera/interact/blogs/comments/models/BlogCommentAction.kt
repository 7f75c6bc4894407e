/*
 * Gson builds one entry of AdditionalData.commentActions: the action id, the person's id and name,
 * and a date string. Every field is private, so other code sees them only through generated
 * members such as equals and toString.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName

data class BlogCommentAction (

        @SerializedName("ActionId")
        private val actionId: Int,

        @SerializedName("PersonId")
        private val personId: Int,

        @SerializedName("PersonName")
        private val personName: String,

        @SerializedName("Date")
        private val date: String
)
