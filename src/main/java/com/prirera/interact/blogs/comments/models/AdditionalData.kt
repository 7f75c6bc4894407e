/*
 * Gson maps a blog comment's "AdditionalData" JSON object here: the likes and comment actions are
 * readable lists, while the aggregated actor strings stay private.
 */
package com.prirera.interact.blogs.comments.models

import com.google.gson.annotations.SerializedName

data class AdditionalData (

        @SerializedName("Likes")
        val likes: List<BlogCommentLike>,

        @SerializedName("CommentActions")
        val commentActions: List<BlogCommentAction>,

        @SerializedName("AggregateActors")
        private val aggregateActors: List<String>
)
