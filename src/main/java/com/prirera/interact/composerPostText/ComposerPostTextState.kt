/*
 * The four post-text composer states: timeline posts and comments, blog comments and replies.
 */
package com.prirera.interact.composerPostText

enum class ComposerPostTextState {
    TimelinePost,
    TimelineComment,
    BlogPostComment,
    BlogPostReplyToComment
}
