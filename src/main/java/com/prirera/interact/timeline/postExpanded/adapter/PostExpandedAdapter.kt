/*
 * Binds an expanded timeline post as a single RecyclerView list: the post body, its file
 * attachments, a likes row and its comments. getItemViewType returns a layout resource id, which
 * onCreateViewHolder both inflates and maps to a holder class, and onBindViewHolder casts that
 * holder back by item type, so the two dispatches must stay in step. The index arithmetic assumes
 * the post's TimelineItem sits at position 0, one attachment row follows per file, then the likes
 * row, then comments. Taps on author views go to the presenter. Comment likes go through the
 * likes-and-comments service and then refresh that row.
 */
package com.prirera.interact.timeline.postExpanded.adapter

import android.app.Activity
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.BaseMvpAdapter
import com.prirera.interact.extensions.isLastMediaAttachment
import com.prirera.interact.extensions.hasDocumentAttachment
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.helpers.LinkSpan
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.TenantLinkMovementMethod
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.timeline.models.AttachmentDocumentViewHolder
import com.prirera.interact.timeline.postExpanded.adapter.viewholders.TimelinePostViewHolder
import com.prirera.interact.timeline.postExpanded.adapter.viewholders.TimelinePostViewHolder.PostAttachmentMediaViewHolder
import com.prirera.interact.timeline.postExpanded.adapter.viewholders.TimelinePostViewHolder.PostBodyViewHolder
import com.prirera.interact.timeline.postExpanded.adapter.viewholders.TimelinePostViewHolder.PostCommentViewHolder
import com.prirera.interact.timeline.postExpanded.adapter.viewholders.TimelinePostViewHolder.PostLikesViewHolder
import com.prirera.interact.timeline.postExpanded.interfaces.ITimelinePostExpandedPresenter
import com.prirera.interact.timeline.postExpanded.models.PostExpandedAttachmentItem
import com.prirera.interact.timeline.postExpanded.models.PostExpandedCommentItem
import com.prirera.interact.timeline.postExpanded.models.PostExpandedLikesItem

/**
 * The adapter reads its rows from the base class's items list, and several methods read items[0]
 * as the post, so an empty list makes those lookups throw.
 */
class PostExpandedAdapter(
        private val activity: Activity,
        private val presenter: ITimelinePostExpandedPresenter,
        private val downloadResultReceiver: IDownloadResultReceiver): BaseMvpAdapter<IComparable>() {

    private val TAG = "PostExpandedAdapter"

    /**
     * The recipient type for timeline posts addressed to a person.
     */
    private val TYPE_SELF = 1

    /**
     * The recipient type for timeline posts whose link opens the timeline item itself.
     */
    private val TYPE_SHARED = 3

    /**
     * the link handler use for click link in comment, timeline, ...
     */
    private val linkMovementMethod = TenantLinkMovementMethod.getInstance()

    /**
     * The service interface to like/comment.
     */
    private val likesAndCommentsService = ServiceLocator.getInstance().require(ITimelineLikesAndCommentsService::class.java)


    /**
     * Compared with each comment's actorId to decide whether the options view is shown. While it
     * keeps the -1 default, only comments whose actorId is -1 would show options.
     */
    var currentPersonId = -1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Files of the post at position 0, or an empty list when that row is not a TimelineItem;
        // used both for the media index and for locating the first comment.
        val timelineFiles = (items[0] as? TimelineItem)?.files ?: arrayListOf()

        when (val item = items[position]) {
            is TimelineItem -> bindPostBody(holder, item)
            is PostExpandedAttachmentItem -> {
                if (item.isSupportedMediaFile) {
                    // filter out non-supported media item
                    val validTimelineFiles =  timelineFiles.filter { FilesHelper.isNonSvgImageExtension(it.extension) }
                    // The index is taken among non-SVG image files only, so other files don't
                    // shift it. For example, with files [pdf, jpg, png], the png gets index 1. A
                    // file absent from the filtered list gets -1.
                    val indexOfMediaItem = validTimelineFiles.indexOf(item.timelineFile)
                    bindMediaAttachment(holder, item, indexOfMediaItem)
                } else {
                    bindDocumentAttachment(holder, item)
                }
            }
            is PostExpandedLikesItem -> bindLikes(holder, item)
            else -> {
                // Position 0 is the post and one row per file follows, and then comes the likes
                // row. With 3 files, the first comment is at position 5.
                val firstCommentIndex = timelineFiles.size + 2
                // Any item that is not one of the three earlier types must be a
                // PostExpandedCommentItem, or this cast throws.
                bindComment(holder, item as PostExpandedCommentItem, position, position == firstCommentIndex)
            }
        }
    }

    private fun bindPostBody(holder: RecyclerView.ViewHolder, timelineItem: TimelineItem) {

        val postBodyViewHolder = holder as PostBodyViewHolder
        // The HTML is flattened to a plain string, which drops its spans. toTenantMentionText then
        // builds the displayed text from it, and the empty check below hides the summary when
        // nothing remains.
        val text = StringHelper.htmlToSpanned(timelineItem.actionText).toString()

        // Falls back to the person silhouette drawable as the placeholder image.
        ImageHelper.loadAssetImage(postBodyViewHolder.authorIconView, timelineItem.assetId, 5, R.drawable.person_silhouette)
        postBodyViewHolder.authorNameView.setText(timelineItem.actorTitle)
        postBodyViewHolder.timeAgoView.setText(StringHelper.timeAgo(StringHelper.parseUtcDate(timelineItem.dateTimeOccurred)))
        postBodyViewHolder.titleView.setText(buildHeaderText(timelineItem))
        postBodyViewHolder.summaryView.setText(StringHelper.toTenantMentionText(text))
        postBodyViewHolder.summaryView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE

        // Without a movement method, the link spans in these texts would not react to taps.
        postBodyViewHolder.titleView.movementMethod = linkMovementMethod
        postBodyViewHolder.summaryView.movementMethod = linkMovementMethod

        // setup click listeners to navigate to the appropriate sources
        setupClickable(postBodyViewHolder.authorNameView)
        // All three header views run presenter.openAuthorProfile on tap.
        setupClickable(postBodyViewHolder.authorIconView)
        setupClickable(postBodyViewHolder.timeAgoView)
    }

    private fun bindDocumentAttachment(holder: RecyclerView.ViewHolder, attachmentItem: PostExpandedAttachmentItem) {

        val attachmentViewHolder = holder as AttachmentDocumentViewHolder
        // Set visible on every bind, so a recycled holder always shows the document layout.
        attachmentViewHolder.mainLayout.visibility = View.VISIBLE

        TimelineAttachmentsHelper.bindAttachmentDocument(
                activity = activity,
                itemAttachmentDocumentView = attachmentViewHolder,
                timelineFile = attachmentItem.timelineFile,
                downloadResultReceiver = downloadResultReceiver
        )
    }

    private fun bindMediaAttachment(holder: RecyclerView.ViewHolder, attachmentItem: PostExpandedAttachmentItem, positionOfMediaItem: Int) {

        val attachmentViewHolder = holder as TimelinePostViewHolder.PostAttachmentMediaViewHolder
        // Set visible on every bind, so a recycled holder always shows the media layout.
        attachmentViewHolder.mediaLayout.visibility = View.VISIBLE

        val imageButton = attachmentViewHolder.supportedMediaButton
        val timelineFile = attachmentItem.timelineFile
        val timelineItem = (items[0] as? TimelineItem)
        val timelineFiles = timelineItem?.files
        TimelineAttachmentsHelper.bindAttachmentPreview(activity, imageButton, timelineFile, timelineFiles, positionOfMediaItem)

        with(attachmentViewHolder.attachmentItemLayout) {
            // The existing start, top and end padding are read back from the layout and reapplied,
            // so only the bottom padding changes.
            val paddingStart = paddingStart
            val paddingTop = paddingTop
            val paddingEnd = paddingEnd

            // The bottom padding depends on the attachment and the files of the post.
            val timelineItem = items[0] as? TimelineItem
            // The larger list padding is used only when this attachment is the post's last media
            // attachment and the post also has a document attachment. Every other case uses the
            // media grid spacing.
            val verticalSpacingResource = if (timelineItem != null && timelineItem.isLastMediaAttachment(attachmentItem.attachmentId) && timelineItem.hasDocumentAttachment) {
                R.dimen.list_item_padding
            } else {
                R.dimen.timeline_media_grid_spacing_vertical
            }

            // getDimension returns pixels as a float, and toInt truncates the fraction.
            val paddingBottom = activity.resources.getDimension(verticalSpacingResource).toInt()

            setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
    }


    private fun bindComment(holder: RecyclerView.ViewHolder, timelineCommentItem: PostExpandedCommentItem, position: Int, isFirstComment: Boolean) {

        val resources = activity.resources

        val commentViewHolder = holder as PostCommentViewHolder
        // This receives the comment's actionId.
        commentViewHolder.commentId = timelineCommentItem.actionId

        Log.d(TAG, "timeline comment raw content: ${timelineCommentItem.actionText}" )
        // The raw comment text is converted to mention text and shown with the shared link
        // movement method, so mentions and links can be tapped.
        val commentText = StringHelper.toTenantMentionText(timelineCommentItem.actionText)
        commentViewHolder.summaryView.text = commentText
        commentViewHolder.summaryView.movementMethod = linkMovementMethod

        // Starts from an empty string, so the view shows only the likes-count text that
        // LikesCommentsHelper appends.
        val likesAndCommentsText = LikesCommentsHelper.appendLikesCount(
                likes = timelineCommentItem.likes,
                context = activity,
                text = "",
                exact = false
        )
        commentViewHolder.likesAndCommentsView.text = likesAndCommentsText


        // Only show the the top count for the first comment.
        commentViewHolder.topCountView.visibility = if (isFirstComment) View.VISIBLE else View.GONE

        commentViewHolder.authorNameView.text = timelineCommentItem.actorTitle
        commentViewHolder.timeAgoView.text = StringHelper.timeAgo(timelineCommentItem.dateTimeOccurred)

        ImageHelper.loadAssetImage(commentViewHolder.authorIconView, timelineCommentItem.assetId, 5, R.drawable.person_silhouette)

        // The activated state reflects whether the current person likes the comment, and the click
        // handler reads that same flag to choose between like and unlike.
        commentViewHolder.likeButtonView.isActivated = timelineCommentItem.isLikedByMe
        commentViewHolder.likeButtonView.setOnClickListener {
            // The position is captured at bind time and used later to refresh this row once the
            // like request finishes.
            onCommentLikeClick(commentViewHolder, timelineCommentItem, this, position, it)
        }
        commentViewHolder.bindAuthor(timelineCommentItem.actorId)

        if (isFirstComment) {
            // The plural form is chosen from totalCount, and totalCount is also passed as the
            // format argument. Only the first comment sets this text, because the view is hidden
            // on every other comment.
            commentViewHolder.topCountView.text = resources.getQuantityString(R.plurals.comments_count, timelineCommentItem.totalCount, timelineCommentItem.totalCount.toString())
        }

        // optionsView may be absent from the layout. When present, it is visible only on comments
        // written by currentPersonId.
        commentViewHolder.optionsView?.visibility = if (timelineCommentItem.actorId == currentPersonId) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    private fun bindLikes(holder: RecyclerView.ViewHolder, timelineLikesItem: PostExpandedLikesItem) {

        val likeItemViewHolder = holder as PostLikesViewHolder

        // Summarize the likes.
        val likesText = timelineLikesItem.likesTxt
        likeItemViewHolder.likesAndCommentsView.text = likesText
        // An empty summary hides the view, so no blank line is left in the row.
        likeItemViewHolder.likesAndCommentsView.visibility = if (likesText.isEmpty()) View.GONE else View.VISIBLE

        likeItemViewHolder.bindLikeButton()
        likeItemViewHolder.bindCommentButton()

        // Only show individual like details if the person likes were provided.
        if (timelineLikesItem.personLikes != null) {
            val resources = activity.resources

            likeItemViewHolder.bindLikes(timelineLikesItem, resources)

        } else {
            // Hide the likeDetailsLayout view.
            likeItemViewHolder.likesDetailContainer.visibility =  View.GONE
            likeItemViewHolder.dividerView.visibility =  View.GONE
        }
    }

    private fun buildHeaderText(item: TimelineItem): SpannableStringBuilder {
        // The title is either the notification or the post title.
        return when (item.recipientTypeId) {
            TYPE_SELF -> {
                // If there is no current person, the check fails and the header falls through to
                // the profile-link text.
                val currentPerson = ServiceLocator.getInstance().require(IPersonService::class.java).getCurrentPerson()
                if (currentPerson != null && currentPerson.id == item.recipientId) {
                    SpannableStringBuilder(item.compiledNotification)
                } else {
                    buildBodyText(item) { openPersonProfile(item, this@PostExpandedAdapter) }
                }
            }
            TYPE_SHARED -> {
                buildBodyText(item) { openItem(item) }
            }
            else -> {
                buildBodyText(item) { openLinkFromItem(item, this@PostExpandedAdapter) }
            }
        }
    }

    private fun buildBodyText(item: TimelineItem, onClick: Runnable): SpannableStringBuilder {
        // Each region pairs a placeholder in notificationText with its replacement value, and null
        // values become empty strings. Only the recipient region carries a click span.
        val regions = ArrayList<StringHelper.Region>()
        regions.add(StringHelper.Region("{ActorTitle}", item.actorTitle ?: ""))
        regions.add(StringHelper.Region("{Verb}", item.verb ?: ""))
        regions.add(StringHelper.Region("{LocationTitle}", item.locationTitle ?: ""))
        // The recipient is only linked when the tenant colors are known.
        regions.add(StringHelper.Region("{RecipientTitle}", item.recipientTitle ?: "", ServiceLocator.getInstance().require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.highlightColor?.let { LinkSpan(it, onClick) }))

        return StringHelper.applyRegions(item.notificationText, regions)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the layout resource id itself, so it is inflated directly. attachToRoot is
        // false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.view_timelinedetail_post -> PostBodyViewHolder(view)
            R.layout.view_timelinedetail_attachment_document_viewholder_item -> AttachmentDocumentViewHolder(view)
            R.layout.view_timelinedetail_attachment_media_viewholder_item -> PostAttachmentMediaViewHolder(view)
            // The lambda is passed rather than its result, so the holder sees the post's current
            // like count each time it calls it.
            R.layout.view_timelinedetail_likes -> PostLikesViewHolder(view, presenter, activity, { hasLikesItem() })
            else -> PostCommentViewHolder(view, presenter)
        }
    }

    override fun getViewType(position: Int): Int {
        // These branches must mirror onBindViewHolder, since each bind method casts the holder
        // made from the layout chosen here.
        return when (val item = items[position]) {
            is TimelineItem -> R.layout.view_timelinedetail_post
            is PostExpandedAttachmentItem -> {
                if (item.isSupportedMediaFile) {
                    R.layout.view_timelinedetail_attachment_media_viewholder_item
                } else {
                    R.layout.view_timelinedetail_attachment_document_viewholder_item
                }
            }
            is PostExpandedLikesItem -> R.layout.view_timelinedetail_likes
            else -> R.layout.view_timelinedetail_comment
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    /**
     * A null view is skipped. The view is made clickable but not focusable.
     */
    private fun setupClickable(view: View?) {
        if (view != null) {
            view.isClickable = true
            view.isFocusable = false
            view.setOnClickListener {
                // exceute function of current presenter to load comment
                presenter.openAuthorProfile()
            }
        }
    }


    private fun hasLikesItem(): Boolean {

        // Returns true only when position 0 holds a TimelineItem whose likeCount is above zero.
        val timelineItem = items[0] as? TimelineItem
        if (timelineItem != null && timelineItem.likeCount > 0) {
            return true
        }
        return false
    }


    // region onClick handlers

    companion object {
        /**
         * The companion functions take the adapter as a parameter to reach its activity and
         * service.
         */
        private fun openItem(item: TimelineItem) {
            EventHandler.openTimelineItem(item)
        }

        private fun openLinkFromItem(item: TimelineItem, adapter: PostExpandedAdapter) {
            // A null recipientLink is passed as an empty string.
            EventHandler.openUrl(item.recipientLink ?: "", adapter.activity)
        }

        private fun openPersonProfile(item: TimelineItem, adapter: PostExpandedAdapter) {
            EventHandler.openPersonProfile(personId = item.recipientId, context = adapter.activity)
        }

        private fun onCommentLikeClick(itemViewHolder: PostCommentViewHolder,
                                       timelineCommentItem: PostExpandedCommentItem,
                                       adapter: PostExpandedAdapter,
                                       position: Int,
                                       view: View) {
            // The button stays disabled until the request's task chain reaches continueWith.
            itemViewHolder.likeButtonView.isEnabled = false
            if (timelineCommentItem.isLikedByMe) {
                // onSuccess refreshes the row only when the request succeeds. continueWith runs
                // whether the request succeeded, failed or was cancelled, so the button is always
                // re-enabled.
                adapter.likesAndCommentsService
                        .unlikeComment(timelineCommentItem)
                        .onSuccess { refreshAfterUnlike(adapter, position, it) }
                        .continueWith { reenableAfterUnlike(itemViewHolder, it) }
            } else {
                adapter.likesAndCommentsService
                        .likeComment(timelineCommentItem)
                        .onSuccess { refreshAfterLike(adapter, position, it) }
                        .continueWith { reenableAfterLike(itemViewHolder, it) }
            }
        }

        private fun refreshAfterLike(adapter: PostExpandedAdapter, position: Int, task: Task<*>) {
            // Rebinds the row at the position captured at bind time, so it is redrawn from the
            // comment item's current fields.
            adapter.notifyItemChanged(position)
        }
        private fun reenableAfterUnlike(itemViewHolder: PostCommentViewHolder, task: Task<*>) {
            // Runs after both success and failure of the unlike request.
            itemViewHolder.likeButtonView.isEnabled = true
        }
        private fun reenableAfterLike(itemViewHolder: PostCommentViewHolder, task: Task<*>) {
            // Runs after both success and failure of the like request.
            itemViewHolder.likeButtonView.isEnabled = true
        }

        private fun refreshAfterUnlike(adapter: PostExpandedAdapter, position: Int, task: Task<*>) {
            // Rebinds the row at the position captured at bind time, as refreshAfterLike does.
            adapter.notifyItemChanged(position)
        }
    }
}
