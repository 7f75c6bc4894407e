/*
 * Shows a list of replies to one blog comment, and lets the user like or unlike each reply. Each
 * row shows the reply's avatar, author, relative time, mention-formatted text and a pluralised
 * like count. The like button's tint follows the reply's liked state. Tapping the button sends the
 * change through the likes-and-comments service. It then updates the reply object's count and flag
 * in place and redraws only that row's views. Because the reply objects themselves are changed, a
 * later rebind of the same position shows the new count and state without reloading anything.
 */
package com.prirera.interact.blogs.comments.adapters

import android.app.Activity
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.blogs.comments.models.BlogCommentReply
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.services.IBlogPostLikesAndCommentsService
import de.hdodenhof.circleimageview.CircleImageView

class BlogCommentRepliesAdapter(private val commentId: String, private val commentReplies: List<BlogCommentReply>, private val activity: Activity)
    : RecyclerView.Adapter<BlogCommentRepliesAdapter.CommentReplyViewHolder>() {

    /**
     * Looked up once per adapter. The companion's click handler reaches it through the adapter
     * reference it is given.
     */
    private var likesAndCommentsService = ServiceLocator.instance.require(IBlogPostLikesAndCommentsService::class.java)

    override fun getItemCount(): Int = commentReplies.count()

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate viewType
     * directly. Every row uses this one layout.
     */
    override fun getItemViewType(position: Int): Int = R.layout.view_blog_comments_reply

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentReplyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return CommentReplyViewHolder(view)
    }

    /**
     * The !! lookups make the layout required to contain all six ids. If any is missing, creating
     * the holder throws.
     */
    class CommentReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val authorIcon: CircleImageView = itemView.findViewById(R.id.authorIcon)!!
        val authorName: TextView = itemView.findViewById(R.id.authorName)!!
        val timeAgo: TextView = itemView.findViewById(R.id.timeAgo)!!
        val replyText: TextView = itemView.findViewById(R.id.reply_text)!!
        val likesCount: TextView = itemView.findViewById(R.id.likes_count)!!
        val likeButton: ImageView = itemView.findViewById(R.id.button_like)!!
    }

    override fun onBindViewHolder(commentReplyHolder: CommentReplyViewHolder, position: Int) {
        val commentReplyData = commentReplies[position]

        Log.d("CommentRepliesAdapter", "comment at position $position: ${commentReplyData.data}")

        ImageHelper.loadAssetImage(commentReplyHolder.authorIcon, commentReplyData.assetId, 5, R.drawable.person_silhouette)
        commentReplyHolder.authorName.text = commentReplyData.actorName
        commentReplyHolder.timeAgo.text = StringHelper.timeAgo(StringHelper.parseUtcDate(commentReplyData.dateTimeOccurred))

        // The HTML is turned into a Spanned and then flattened with toString, so any HTML styling
        // is dropped before mention formatting is applied.
        commentReplyHolder.replyText.text = StringHelper.toTenantMentionText(StringHelper.htmlToSpanned(commentReplyData.data).toString())

        // The first likeCount picks the plural form and the second fills the number. For example,
        // 1 selects the singular form, while 0 or 5 use whatever forms the resource defines for
        // those quantities.
        commentReplyHolder.likesCount.text =
            activity.resources.getQuantityString(R.plurals.likes_count, commentReplyData.likeCount, commentReplyData.likeCount)
        commentReplyHolder.likeButton.isActivated = commentReplyData.isLikedByMe

        // Tenant information is fetched on every bind. If the tenant info or its colours are null,
        // highlightColor stays null.
        val tenantInformationService = ServiceLocator.instance.require(ITenantInformationService::class.java)
        val tenantInformation = tenantInformationService.getTenantInfo()

        val highlightColor: Int? = tenantInformation?.tenantColors?.highlightColor
        // Liked replies use the highlight colour, and unliked ones are tinted branding grey.
        if (commentReplyHolder.likeButton.isActivated) {
            // With no highlight colour, a null tint list is passed, so a liked button shows no
            // tint.
            ImageViewCompat.setImageTintList(commentReplyHolder.likeButton, highlightColor?.let { ColorStateList.valueOf(it) })
        } else {
            ImageViewCompat.setImageTintList(commentReplyHolder.likeButton, ColorStateList.valueOf(
                    ContextCompat.getColor(activity, R.color.branding_grey)))
        }

        // The listener captures this row's reply object and holder. Binding the holder to another
        // position replaces the listener.
        commentReplyHolder.likeButton.setOnClickListener { onLikeClicked(commentReplyHolder, commentReplyData, this, highlightColor, it) }
    }

    companion object {
        private fun onLikeClicked(commentReplyHolder: CommentReplyViewHolder,
                                  commentReplyData: BlogCommentReply,
                                  adapter: BlogCommentRepliesAdapter,
                                  highlightColor: Int?,
                                  view: View) {
            // The button is disabled while the service call and local updates run, and each branch
            // re-enables it at its end.
            commentReplyHolder.likeButton.isEnabled = false
            if (commentReplyData.isLikedByMe) {
                adapter.likesAndCommentsService.unlikeReply(adapter.commentId, commentReplyData)
                // The count is adjusted locally rather than reloaded. For example, a liked reply
                // with 3 likes becomes 2 likes, not liked, with the text redrawn from the new
                // value.
                commentReplyData.likeCount = commentReplyData.likeCount - 1
                commentReplyData.isLikedByMe = false
                commentReplyHolder.likesCount.text =
                    adapter.activity.resources.getQuantityString(R.plurals.likes_count, commentReplyData.likeCount, commentReplyData.likeCount)
                commentReplyHolder.likeButton.isActivated = commentReplyData.isLikedByMe
                ImageViewCompat.setImageTintList(commentReplyHolder.likeButton, ColorStateList.valueOf(
                        ContextCompat.getColor(adapter.activity, R.color.branding_grey)))
                commentReplyHolder.likeButton.isEnabled = true
            } else {
                adapter.likesAndCommentsService.likeReply(adapter.commentId, commentReplyData)
                // For example, an unliked reply with 0 likes becomes 1 like, liked, and is tinted
                // with the highlight colour or left untinted when that colour is null.
                commentReplyData.likeCount = commentReplyData.likeCount + 1
                commentReplyData.isLikedByMe = true
                commentReplyHolder.likesCount.text =
                    adapter.activity.resources.getQuantityString(R.plurals.likes_count, commentReplyData.likeCount, commentReplyData.likeCount)
                commentReplyHolder.likeButton.isActivated = commentReplyData.isLikedByMe
                ImageViewCompat.setImageTintList(commentReplyHolder.likeButton, highlightColor?.let { ColorStateList.valueOf(it) })
                commentReplyHolder.likeButton.isEnabled = true
            }
        }
    }
}
