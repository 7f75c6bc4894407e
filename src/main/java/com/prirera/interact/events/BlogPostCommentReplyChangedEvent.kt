/*
 * Carries a changed BlogComment and a private change kind, only CommentReplyChange.
 */
package com.prirera.interact.events

import com.prirera.interact.blogs.comments.models.BlogComment

class BlogPostCommentReplyChangedEvent(val item: BlogComment, private val type: Type) {
    enum class Type {
        CommentReplyChange
    }
}
