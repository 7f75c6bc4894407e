package com.prirera.interact.events

import com.prirera.interact.models.ContentItem

// used for blog post likes and comments
class BlogPostItemChangedEvent(val item: ContentItem, private val type: Type) {
    /**
     * Receivers cannot read type, because it is private. Only item is exposed.
     */
    enum class Type {
        LikeChange,
        CommentChange
    }
}
