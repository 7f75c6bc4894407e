/*
 * Binds a list of blog comments into RecyclerView rows, each showing the author, text, likes,
 * attachments and an optional nested list of replies. For each row, onBindViewHolder runs
 * bindCommentDetails, bindReplyButton, bindLikeButton and bindAttachments, in that order. Replies
 * are fetched only when the replies count is tapped, or straight away for the comment passed as
 * showRepliesForComment. Like taps call the likes service and change likeCount on the BlogComment
 * object itself, so later rebinds of the same list show the new count.
 */
package com.prirera.interact.blogs.comments.adapters

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.blogs.IBlogPostExpandedPresenter
import com.prirera.interact.blogs.comments.RepliesVerticalLineDecoration
import com.prirera.interact.blogs.comments.models.BlogComment
import com.prirera.interact.blogs.comments.models.BlogCommentReplies
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.TenantLinkMovementMethod
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.services.IBlogPostLikesAndCommentsService
import com.prirera.interact.timeline.MediaGridAdapter
import de.hdodenhof.circleimageview.CircleImageView

/**
 * blogComments is read by position on every bind and again when a replies request returns. blogId
 * and postId are used only to build that request and its log message.
 */
class BlogCommentsAdapter(
    private val activity: Activity,
    private val blogComments: List<BlogComment>,
    private val blogId: Int,
    private val postId: Int,
    private val presenter: IBlogPostExpandedPresenter,
    private val showRepliesForComment: BlogComment?)
    : RecyclerView.Adapter<BlogCommentsAdapter.BlogCommentViewHolder>() {

    /**
     * Both services are looked up once, when the adapter is constructed, and reused by every row.
     */
    private var likesAndCommentsService: IBlogPostLikesAndCommentsService =
        ServiceLocator.getInstance().require(IBlogPostLikesAndCommentsService::class.java)
    private val personService: IPersonService =
        ServiceLocator.getInstance().require(IPersonService::class.java)

    /**
     * A single movement-method instance is shared by all comment TextViews so that links in the
     * text can be tapped.
     */
    private val linkMovementMethod = TenantLinkMovementMethod.getInstance()
    /**
     * tenantColor is null when the tenant info or its colors are missing. Every use checks for
     * null: highlights are skipped, or the like tint is cleared.
     */
    private val tenantColor = ServiceLocator.getInstance()
        .require(ITenantInformationService::class.java)
        .getTenantInfo()?.tenantColors?.highlightColor

    /**
     * The viewType is the layout resource id returned by getItemViewType, so it can be inflated
     * directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogCommentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return BlogCommentViewHolder(view, presenter)
    }

    /**
     * Switches the image grid and the document list on or off for one comment. It also sets how
     * many text lines the comment may show.
     */
    private fun bindAttachments(
        comment: BlogComment,
        commentViewHolder: BlogCommentViewHolder
    ) {
        // Comments with images get a two-column grid and a 5-line text limit. Comments without
        // images hide the grid and allow 10 lines.
        if (comment.hasImageAttachment()) {
            commentViewHolder.mediaAttachmentsRecycler!!.apply {
                visibility = View.VISIBLE
                // Only images whose extension passes isNonSvgImageExtension go into the grid. The
                // whole comment is converted to a timeline item for the grid adapter.
                val mediaGridAdapter = MediaGridAdapter(
                    activity,
                    comment.attachments.filter { FilesHelper.isNonSvgImageExtension(it.extension) },
                    BlogComment.toTimelineItem(comment)
                )
                // The span lookup comes from the grid adapter, so it decides how many of the 2
                // columns each image takes.
                layoutManager = GridLayoutManager(activity,
                    2
                ).apply {
                    spanSizeLookup = mediaGridAdapter.createSpanSizeLookup()
                }
                adapter = mediaGridAdapter
            }
            commentViewHolder.commentText.maxLines = TIMELINE_POST_EXPANDED_MAX_COMMENT_LINES
        } else {
            commentViewHolder.mediaAttachmentsRecycler?.visibility = View.GONE
            commentViewHolder.commentText.maxLines = BLOG_POST_EXPANDED_MAX_COMMENT_LINES
        }

        // The layout must contain documentAttachments, showAllAttachmentsCard and seeAllText,
        // because the !! calls here throw if any of them is missing.
        if (comment.hasOtherAttachment()) {
            commentViewHolder.documentAttachments!!.visibility = View.VISIBLE
            TimelineAttachmentsHelper.populateAttachments(
                activity,
                commentViewHolder.documentAttachments,
                commentViewHolder.showAllAttachmentsCard!!,
                commentViewHolder.seeAllText!!,
                comment.attachments,
                activity.resources.getInteger(R.integer.maxDocumentAttachmentsToInitiallyDisplay),
                TimelineAttachmentsHelper.DownloadResultReceiver(activity)
            )
            // Tapping "see all" opens the expanded timeline screen with the comment as
            // timeline-item JSON and asks it to scroll to the document attachments.
            commentViewHolder.showAllAttachmentsCard.setOnClickListener { v ->
                val i = Intent(activity, TimelinePostExpandedActivity::class.java)
                i.putExtra("POST_ITEM", AssetsHelper.toJson(BlogComment.toTimelineItem(comment)))
                i.putExtra("SCROLL_TO_DOCUMENT_ATTACHMENTS", true)
                v?.context?.startActivity(i)
            }
        } else {
            // Both views are hidden again explicitly, because a recycled holder may still show
            // attachments from an earlier comment.
            commentViewHolder.documentAttachments!!.visibility = View.GONE
            commentViewHolder.showAllAttachmentsCard!!.visibility = View.GONE
        }

        // Without a tenant color, these views keep whatever color the layout or an earlier bind
        // gave them.
        tenantColor?.let {
            commentViewHolder.seeAllText?.setTextColor(it)
            commentViewHolder.seeAllIcon?.setColorFilter(it)
            commentViewHolder.documentsView.setBackgroundColor(it)
        }
    }

    private fun bindCommentDetails(
        comment: BlogComment,
        commentViewHolder: BlogCommentViewHolder
    ) {
        commentViewHolder.setCommentId(comment.actionId)

        // The HTML is converted to a Spanned and then flattened to plain text with toString. Only
        // the spans that toTenantMentionText adds back survive.
        commentViewHolder.commentText.text =
            StringHelper.toTenantMentionText(StringHelper
                .htmlToSpanned(comment.data).toString())
        commentViewHolder.commentText.movementMethod = linkMovementMethod
        commentViewHolder.likesCount.text = LikesCommentsHelper.appendLikesCount(
            comment.likeCount, activity, "", true)
        commentViewHolder.authorName.text = comment.actorName
        // updatedDate is parsed as UTC and shown as relative time.
        commentViewHolder.timeAgo.text = StringHelper
            .timeAgo(StringHelper.parseUtcDate(comment.updatedDate))
        ImageHelper.loadAssetImage(
            commentViewHolder.authorIcon,
            comment.assetId,
            5,
            R.drawable.person_silhouette
        )
        // Negative actor ids are ignored by setAuthorId, so no profile listener is attached for
        // them.
        commentViewHolder.setAuthorId(comment.actorId)
        commentViewHolder.repliesCount.text = LikesCommentsHelper
            .getRepliesText(comment.commentCount, activity.resources)
        // The reply button opens the text composer in reply-to-comment mode and passes it the
        // comment as JSON. The composer is started in a new task.
        commentViewHolder.replyButton.setOnClickListener { _ ->
            val i = Intent(activity, ComposerPostTextActivity::class.java)
            i.putExtra("item", AssetsHelper.toJson(comment))
            i.putExtra("UI_state",
                ComposerPostTextState.BlogPostReplyToComment.name)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextCompat.startActivity(activity, i, null)
        }
    }

    /**
     * Every bind hides the replies list and its connecting line. Otherwise a recycled holder would
     * keep showing replies from the comment it held before. Replies appear only after loadReplies
     * succeeds.
     */
    private fun bindReplyButton(
        comment: BlogComment,
        commentViewHolder: BlogCommentViewHolder
    ) {
        commentViewHolder.repliesRecyclerView.visibility = View.GONE
        commentViewHolder.lineToReplies.visibility = View.GONE
        commentViewHolder.repliesCount.setOnClickListener {
            loadReplies(comment, commentViewHolder)
        }
    }

    /**
     * Returns false when the comment has no likes data. When likes exist but there is no current
     * person, it returns true. Otherwise it checks whether any like carries the current person's
     * id: likes from persons 3 and 7, viewed by person 7, gives true.
     */
    private fun isLikedByCurrentPerson(comment: BlogComment): Boolean {
        var isLikedByCurrentPerson = false
        val likes = comment.additionalData?.likes
        if (likes != null) {
            val currentUser = personService.getCurrentPerson()
            //determine if the current person has liked this comment or not
            if (currentUser != null)
                isLikedByCurrentPerson = likes.any { it.personId == currentUser.id}
            else
                isLikedByCurrentPerson = true
        }
        return isLikedByCurrentPerson
    }

    private fun loadReplies(
        comment: BlogComment,
        commentViewHolder: BlogCommentViewHolder
    ) {
        // Replies are requested when either count is positive. For example, commentCount 0 with 2
        // commentActions still loads.
        if (comment.commentCount > 0 ||
            comment.additionalData?.commentActions?.size ?: 0 > 0) {

            val commentActionsLength: Int = comment.additionalData?.commentActions?.size ?: 0
            // A mismatch between the two counts is only logged. It does not stop the request.
            if (comment.commentCount != commentActionsLength) {
                Log.w(BlogCommentsAdapter::class.java.simpleName, "commentCount and " +
                        "additionalData.commentActions.length don't match for comment " +
                        "${comment.actionId} on blog post ${postId}")
            }

            // A fresh vertical layout manager is set before the request, so the replies list is
            // ready when results arrive.
            commentViewHolder.repliesRecyclerView.layoutManager  = LinearLayoutManager(activity)

            //find all the replies to the comment.
            BlogCommentReplies.Request()[
                    blogId.toString(),
                    postId.toString(),
                    comment.actionId.toString()
            ].onSuccess { task ->
                if (blogComments.getOrNull(commentViewHolder.adapterPosition)?.actionId !=
                    comment.actionId) return@onSuccess
                // This runs only if the holder still shows the same comment. The holder may have
                // been recycled to another position while the request was in flight, and a stale
                // result is then dropped.
                commentViewHolder.repliesRecyclerView.adapter =
                    BlogCommentRepliesAdapter(
                        comment.actionId.toString(),
                        task.result.items,
                        activity)
                (commentViewHolder.repliesRecyclerView.adapter as BlogCommentRepliesAdapter)
                    .notifyDataSetChanged()

                // The vertical line decoration is added only when none is present. Loading replies
                // again on the same list then does not stack extra lines.
                if (commentViewHolder.repliesRecyclerView.itemDecorationCount == 0) commentViewHolder.repliesRecyclerView.addItemDecoration(
                    RepliesVerticalLineDecoration(
                        activity
                            .resources
                            .getColor(android.R.color.darker_gray, activity.theme),
                        3f
                    )
                )
                // The replies list and the line leading to it become visible only after results
                // are in.
                commentViewHolder.repliesRecyclerView.visibility =
                    View.VISIBLE
                commentViewHolder.lineToReplies.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the like button's state and tint from the current person's likes, then attaches a
     * toggle handler.
     */
    private fun bindLikeButton(
        commentViewHolder: BlogCommentViewHolder,
        comment: BlogComment
    ) {
        //By default, people can like the comment
        commentViewHolder.likeButton.isActivated = isLikedByCurrentPerson(comment)

        // An activated button takes the tenant color; when tenantColor is null, the tint is
        // cleared. An inactive button is tinted branding grey.
        if (commentViewHolder.likeButton.isActivated) {
            ImageViewCompat.setImageTintList(
                commentViewHolder.likeButton,
                tenantColor?.let {
                    ColorStateList.valueOf(it)
                }
            )
        } else {
            ImageViewCompat.setImageTintList(
                commentViewHolder.likeButton,
                ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.branding_grey))
            )
        }

        // The button is disabled while a tap is handled and re-enabled at the end. The count and
        // tint change locally right after the service call, without checking any result from it.
        commentViewHolder.likeButton.setOnClickListener { _ ->
            commentViewHolder.likeButton.isEnabled = false
            if (commentViewHolder.likeButton.isActivated) {
                //The comment is liked and we want to unlike the comment
                likesAndCommentsService.unlikeComment(comment)
                // Unliking lowers the shared comment's count, for example 4 to 3, and the new
                // count is shown at once.
                comment.likeCount -= 1
                commentViewHolder.likeButton.isActivated = false
                commentViewHolder.likesCount.text = LikesCommentsHelper
                    .appendLikesCount(
                        comment.likeCount, activity, "", true)
                ImageViewCompat.setImageTintList(
                    commentViewHolder.likeButton,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            activity,
                            R.color.branding_grey
                        )
                    )
                )
                commentViewHolder.likeButton.isEnabled = true
            } else {
                //the comment is unliked and we want to like the comment
                likesAndCommentsService.likeComment(comment)
                // Liking raises the count by one, for example 3 to 4. Because the object is
                // shared, a later rebind shows 4 too.
                comment.likeCount += 1
                commentViewHolder.likeButton.isActivated = true
                commentViewHolder.likesCount.text = LikesCommentsHelper
                    .appendLikesCount(
                        comment.likeCount, activity, "",true
                    )
                ImageViewCompat.setImageTintList(
                    commentViewHolder.likeButton,
                    tenantColor?.let {
                        ColorStateList.valueOf(it)
                    }
                )
                commentViewHolder.likeButton.isEnabled = true
            }
        }
    }

    /**
     * Details, reply state, like state and attachments are bound in that order. loadReplies runs
     * last, so its visibility changes are not overwritten by the reset in bindReplyButton.
     */
    override fun onBindViewHolder(
        commentViewHolder: BlogCommentViewHolder,
        position: Int) {
        val comment = blogComments[position]
        if (comment == null) {
            Log.w(BlogCommentsAdapter::class.java.simpleName,
                "blog comment $position was null; no data to bind to")
            return
        }
        bindCommentDetails(comment, commentViewHolder)
        bindReplyButton(comment, commentViewHolder)
        bindLikeButton(commentViewHolder, comment)
        bindAttachments(comment, commentViewHolder)
        // if we were told to show the replies for a specific comment, show them when
        // we find the comment.
        if (showRepliesForComment != null &&
            comment.actionId == showRepliesForComment.actionId) {
            // For the target comment, replies are loaded as soon as its row is bound, with no tap
            // needed. Rebinding that row sends the request again.
            loadReplies(comment, commentViewHolder)
        }
    }

    /**
     * At most 50 rows are shown. With 80 comments, positions 50 to 79 are never bound.
     */
    override fun getItemCount(): Int = blogComments.size.coerceAtMost(50)

    /**
     * Every row uses the same layout, and its id doubles as the view type.
     */
    override fun getItemViewType(position: Int): Int = R.layout.view_blog_comment

    companion object {
        private const val TIMELINE_POST_EXPANDED_MAX_COMMENT_LINES = 5
        private const val BLOG_POST_EXPANDED_MAX_COMMENT_LINES = 10
    }

    /**
     * Looks up each row's views once. Views every row needs are declared non-null with !!, so a
     * missing one fails when the holder is created. The attachment views may be absent and are
     * nullable.
     */
    class BlogCommentViewHolder(rootView: View,
                                private val presenter: IBlogPostExpandedPresenter)
        : RecyclerView.ViewHolder(rootView) {
        val authorName: TextView =
            rootView.findViewById(R.id.authorName)!!
        val timeAgo: TextView =
            rootView.findViewById(R.id.timeAgo)!!
        val authorIcon: CircleImageView =
            rootView.findViewById(R.id.authorIcon)!!
        val commentText: TextView =
            rootView.findViewById(R.id.comment_text)!!
        val repliesCount: TextView =
            rootView.findViewById(R.id.replies_count)!!
        val likesCount: TextView =
            rootView.findViewById(R.id.likes_count)!!
        val likeButton: ImageView =
            rootView.findViewById(R.id.button_like)!!
        val replyButton: ImageView =
            rootView.findViewById(R.id.button_comment_reply)!!
        val repliesRecyclerView: RecyclerView =
            rootView.findViewById(R.id.comment_replies_recycler_view)!!
        private val title: TextView? = rootView.findViewById(R.id.title)
        /**
         * clipToOutline clips the image to its background outline, for example rounded corners.
         */
        private val image: ImageView? = rootView.findViewById<ImageView?>(R.id.image)?.apply {
            clipToOutline = true
        }
        val mediaAttachmentsRecycler: RecyclerView? = rootView.findViewById(
            R.id.media_attachments_recycler_view)
        val documentAttachments: LinearLayout? = rootView.findViewById(R.id.document_and_other_attachments)
        val showAllAttachmentsCard: CardView? = rootView.findViewById(
            R.id.show_all_attachments_card_view)
        val seeAllText: TextView? = rootView.findViewById(R.id.see_all_text)
        val seeAllIcon: ImageView? = rootView.findViewById(R.id.see_all_icon)
        val lineToReplies: ImageView = rootView.findViewById(R.id.line_to_replies)!!
        val documentsView: View = rootView.findViewById(R.id.documents_view)!!

        /**
         * -1 marks an id that has not been set yet.
         */
        private var authorId: Int = -1
        private var commentId: Int = -1

        /**
         * The click handler reads authorId when the tap happens, so it always uses the id from the
         * latest setAuthorId call. The view is made clickable but not focusable.
         */
        private fun setAuthorClickListener(v: View?) {
            v?.isClickable = true
            v?.isFocusable = false
            v?.setOnClickListener {
                presenter.openAuthorProfile(authorId)
            }
        }

        /**
         * Icon, name and time all open the author profile. A negative id leaves the earlier id and
         * listeners unchanged.
         */
        fun setAuthorId(authorId: Int) {
            if (authorId > -1) {
                this.authorId = authorId
                setAuthorClickListener(authorIcon)
                setAuthorClickListener(authorName)
                setAuthorClickListener(timeAgo)
            }
        }

        fun setCommentId(commentId: Int) {
            this.commentId = commentId
        }

    }
}
