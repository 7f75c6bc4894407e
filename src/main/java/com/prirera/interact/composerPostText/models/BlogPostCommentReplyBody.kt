/*
 * Carries the recipient id, reply text and parentId for a comment reply; @Keep preserves each
 * field's name.
 */
package com.prirera.interact.composerPostText.models

import androidx.annotation.Keep

class BlogPostCommentReplyBody(@field:Keep
                               private val recipientId: Int, @field:Keep
                               private val actionText: String, @field:Keep
                               private val parentId: Int)
