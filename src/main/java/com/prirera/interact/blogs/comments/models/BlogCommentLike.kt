/*
 * One entry of AdditionalData.likes. Only personId can be read from outside; the person's name and
 * the date stay private.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName

data class BlogCommentLike (

        @SerializedName("PersonId")
        val personId: Int,

        @SerializedName("PersonName")
        private val personName: String,

        @SerializedName("Date")
        private val date: String
)
