/*
 * Builds the localized count labels shown for likes, comments and replies. Numbers under 1000, or
 * any number when exact is requested, appear in full, and larger ones are shortened with ICU's
 * compact decimal format in the default locale. Each count selects the form of a plurals resource
 * and also fills its placeholder as formatted text. Likes and comments are joined by a line break
 * or by a bullet, and the content and timeline overloads use the single-line, non-exact form.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.content.res.Resources
import com.prirera.channel4Moss.R
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.TimelineItem
import java.util.Locale

object LikesCommentsHelper {

    /**
     * Example: 999 gives "999", while 1500 gives a short compact form such as "1.5K" in an English
     * locale, and exact true keeps "1500".
     */
    private fun formatViewsOrLikes(number: Int, exact: Boolean): String {
        return when {
            // Negative numbers are also below 1000, so they are printed in full.
            number < 1000 || exact -> number.toString()
            else -> {
                // Default to using the system locale.
                val locale = Locale.getDefault()

                // Build & format.
                val formatter = android.icu.text.CompactDecimalFormat.getInstance(
                    locale,
                    android.icu.text.CompactDecimalFormat.CompactStyle.SHORT
                )

                formatter.format(number)
            }
        }
    }

    fun formatLikesAndComments(likeCount: Int, commentCount: Int, context: Context, newLine: Boolean): String {
        return formatLikesAndCommentsWithOptions(likeCount, commentCount, context, newLine, false)
    }

    /**
     * Likes always come first, then the separator, then comments. newLine uses a carriage return
     * plus line feed, and otherwise a spaced bullet (U+2022).
     */
    fun formatLikesAndCommentsWithOptions(likeCount: Int, commentCount: Int, context: Context, newLine: Boolean, exact: Boolean): String {
        var likesCommentsCount = ""
        likesCommentsCount = appendLikesCount(likeCount, context, likesCommentsCount, exact)
        likesCommentsCount += if (newLine) "\r\n" else " \u2022 "
        likesCommentsCount = appendCommentsCount(commentCount, context, likesCommentsCount, exact)
        return likesCommentsCount
    }

    fun formatContentItemStats(item: ContentItem, context: Context): String {
        return formatLikesAndComments(item.likeCount, item.commentCount, context, false)
    }

    fun formatTimelineItemStats(item: TimelineItem, context: Context): String {
        return formatLikesAndComments(item.likeCount, item.commentCount, context, false)
    }

    fun appendLikesCount(likes: Int, context: Context, text: String, exact: Boolean): String {
        var result = text
        // The raw count picks the plural form while the formatted string fills the placeholder, so
        // 1500 selects its plural category even though compact text is shown.
        result += context.resources.getQuantityString(
            R.plurals.likes_count,
            likes,
            formatViewsOrLikes(likes, exact)
        )
        return result
    }

    fun appendCommentsCount(comments: Int, context: Context, text: String, exact: Boolean): String {
        var result = text
        result += context.resources.getQuantityString(
            R.plurals.comments_count,
            comments,
            formatViewsOrLikes(comments, exact)
        )
        return result
    }

    fun getRepliesText(replies: Int, resources: Resources): String {
        // Zero uses a separate non-plural string but still receives the formatted "0". Replies are
        // never formatted exactly.
        return if (replies == 0) resources.getString(R.string.no_replies, formatViewsOrLikes(replies, false))
        else resources.getQuantityString(R.plurals.replies_count, replies, formatViewsOrLikes(replies, false))
    }
}
