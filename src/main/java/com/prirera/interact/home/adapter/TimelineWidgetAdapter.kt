/*
 * Binds timeline posts, and locally composed posts still pending, into the rows of a widget's
 * list, and keeps that list in step with events on an Otto bus. onBindViewHolder fills the author,
 * time and text for every row. It then hands pending previews to bindPreviewItem, or sets up the
 * like button, media grid, document list and owner-only options for real posts. Like, delete and
 * compose actions go out through services, the bus or new activities. The inner BusListener is
 * registered only while the adapter is attached to a RecyclerView; it edits the shared items list
 * in place and then sends the matching notify call. currentUserId is set both by an asynchronous
 * fetch at construction and by a direct read on attach, and it decides which rows show options.
 */
package com.prirera.interact.home.adapter

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.button.MaterialButton
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.databinding.BottomDialogPostOptionsBinding
import com.prirera.interact.events.PostPreviewEvent
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.events.TimelineItemDeletedEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.extensions.getLikesAndCommentsLabel
import com.prirera.interact.extensions.hasDocumentAttachment
import com.prirera.interact.extensions.hasMediaAttachment
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.TimelineAttachmentsHelper
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.Widget
import com.prirera.interact.models.timeline.DeleteTimelinePost
import com.prirera.interact.models.timeline.TimelineHeaderItem
import com.prirera.interact.models.timeline.TimelinePreviewItem
import com.prirera.interact.timeline.MediaGridAdapter
import com.prirera.interact.views.BottomSheetDialogFullHeight
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

open class TimelineWidgetAdapter(val activity: Activity, showBroadcastBanner: Boolean) : WidgetAdapter(activity, showBroadcastBanner) {
    val bus = ServiceLocator.instance.require(Bus::class.java)
    private var currentUserId: Int? = null
    private val busListener = BusListener()
    /**
     * Inflated once, on the first options click, and reused for every later sheet; the delete
     * listener is replaced on each onOptionsClick, so it always deletes the post chosen most
     * recently.
     */
    private val bottomDialogOptionsBinding: BottomDialogPostOptionsBinding by lazy { BottomDialogPostOptionsBinding.inflate(LayoutInflater.from(context), recyclerView, false) }
    /**
     * One receiver shared by the document lists of all bound rows.
     */
    private val downloadResultReceiver: IDownloadResultReceiver = TimelineAttachmentsHelper.DownloadResultReceiver(activity)

    init {
        // When the fetch succeeds, the id is stored and every row is rebound so that the options
        // buttons reflect ownership; a null result from fetchCurrentPerson sets no callback.
        ServiceLocator.instance.require(IPersonService::class.java).fetchCurrentPerson()?.onSuccess { currentUserId = it.result.id; notifyDataSetChanged() }
    }

    /**
     * Same as the primary constructor but without the broadcast banner.
     */
    constructor(activity: Activity) : this(activity, false)

    /**
     * Every position uses the same cell layout.
     */
    override fun getViewType(position: Int): Int {
        return R.layout.widget_timeline_cell
    }

    override fun bindWidget(viewHolder: WidgetsAdapter.WidgetViewHolder, widget: Widget, widgetAdapter: WidgetsAdapter) {
        setupAddButton(viewHolder.rootView)
    }

    /**
     * Pending posts get no like button or counts and show the pending overlay; both attachment
     * views start hidden and are reopened only for what the preview carries.
     */
    private fun bindPreviewItem(holder: WidgetAdapter.ItemViewHolder, item: TimelinePreviewItem) {
        holder.likeButton?.visibility = View.GONE
        holder.likesAndComments?.visibility = View.GONE
        holder.pendingPostOverlay?.visibility = View.VISIBLE

        holder.mediaAttachments?.visibility = View.GONE
        holder.documentAttachments?.visibility = View.GONE

        if (item.attachments.isNotEmpty()) {
            try {
                // Attachments are split by extension: non-SVG images go to the two-column media
                // grid, and everything else, SVG included, goes to the document list; null entries
                // are dropped from both.
                val mediaAttachments = item.attachments.filterNotNull().filter { FilesHelper.isNonSvgImageExtension(it.extension) }

                if (mediaAttachments.isNotEmpty()) {
                    holder.mediaAttachments?.visibility = View.VISIBLE

                    val galleryAdapter = MediaGridAdapter(context, mediaAttachments, item)
                    val gridLayoutManager = GridLayoutManager(context, 2)
                    gridLayoutManager.spanSizeLookup = galleryAdapter.createSpanSizeLookup()

                    holder.mediaAttachments?.layoutManager = gridLayoutManager
                    holder.mediaAttachments?.adapter = galleryAdapter

                    // The summary gets less room when a grid is shown: 5 lines with media, 10
                    // without.
                    holder.summary?.maxLines = 5
                } else {
                    holder.mediaAttachments?.visibility = View.GONE
                    holder.summary?.maxLines = 10
                }

                val documentAttachments = item.attachments.filterNotNull().filterNot { FilesHelper.isNonSvgImageExtension(it.extension) }
                if (documentAttachments.isNotEmpty()) {
                    // The fallbacks are new views that are not in the layout, so the helper call
                    // still runs when the cell lacks these views, but its output is never
                    // displayed.
                    val attachmentsLayout = holder.documentAttachments ?: LinearLayout(context)
                    val attachmentsShowAllButton = holder.showAllAttachments ?: CardView(context)
                    val attachmentsSeeAllText = holder.seeAllText ?: MAMTextView(context)

                    TimelineAttachmentsHelper.populateFiles(activity, attachmentsLayout, attachmentsShowAllButton, attachmentsSeeAllText, documentAttachments, activity.resources.getInteger(R.integer.maxDocumentAttachmentsToInitiallyDisplay))
                }
            } catch (e: SecurityException) {
                // ignore
            }
        }
    }

    private fun openComposer() {
        val intent = Intent(activity, ComposerPostTextActivity::class.java)
        // Tells the composer which state to open in, passed as the enum constant's name.
        intent.putExtra("UI_state", ComposerPostTextState.TimelinePost.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        activity.startActivity(intent, null)
    }

    private fun toggleLike(item: TimelineItem) {
        val timelineHelper = ServiceLocator.instance.require(ITimelineLikesAndCommentsService::class.java)
        // The choice follows the item's current flag; this method does not touch any row itself.
        if (item.isLikedByMe) {
            timelineHelper.unlikeItem(item)
        } else {
            timelineHelper.likeItem(item)
        }
    }

    private fun deletePost(item: TimelineItem) {
        // The event reaches onPostDeleted and removes the row at once, before the server call;
        // continueWith runs whether the request succeeds or fails, and then asks for a full
        // refresh.
        bus.post(TimelineItemDeletedEvent(item))
        DeleteTimelinePost().get(item.id).continueWith {
            bus.post(TimelineWidgetRefreshEvent(TimelineWidgetRefreshEvent.Sender.RefreshAll))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Paired with the unregister call in onDetachedFromRecyclerView, so events reach this
        // adapter only while it is attached.
        bus.register(busListener)

        // A direct read that can be null until the fetch started in init completes.
        currentUserId = ServiceLocator.instance.require(IPersonService::class.java).getCurrentPerson()?.id

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every position is expected to hold a TimelineItem bound into an ItemViewHolder; either
        // cast throws otherwise.
        holder as WidgetAdapter.ItemViewHolder
        val item = items[position] as TimelineItem

        holder.title?.text = item.compiledNotification
        holder.timeAgo?.text = StringHelper.timeAgo(StringHelper.parseUtcDate(item.dateTimeOccurred))
        holder.authorName?.text = item.actorTitle

        ImageHelper.loadAssetImage(holder.authorIcon, item.assetId, 5, R.drawable.person_silhouette)

        // The HTML is reduced to plain text, and the summary view is hidden when that text is
        // empty.
        val summary = StringHelper.htmlToSpanned(item.actionText).toString()
        holder.summary?.text = StringHelper.toPlainMentionText(summary)
        holder.summary?.isVisible = summary.isNotEmpty()

        // Previews stop here, after the fields shared with real posts.
        if (items[position] is TimelinePreviewItem) {
            bindPreviewItem(holder, items[position] as TimelinePreviewItem)
            return
        }

        // Views are recycled, so the overlay that a preview turned on has to be cleared for a real
        // post.
        holder.pendingPostOverlay?.visibility = View.GONE

        val likesAndComments = item.getLikesAndCommentsLabel()
        holder.likesAndComments?.text = likesAndComments
        holder.likesAndComments?.isVisible = likesAndComments.isNotEmpty()

        holder.likeButton?.isVisible = item.canLike
        holder.likeButton?.setOnClickListener { toggleLike(item) }
        holder.likeButton?.isActivated = item.isLikedByMe

        // A liked button takes the tenant highlight colour, or a null tint when there is no tenant
        // info; an unliked button is tinted branding grey.
        if (holder.likeButton?.isActivated == true) {
            holder.likeButton?.let {
                val tenantColors = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors
                val buttonColorList: ColorStateList? = tenantColors?.let { ColorStateList.valueOf(it.highlightColor) }
                ImageViewCompat.setImageTintList(it, buttonColorList)
            }
        } else {
            holder.likeButton?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.branding_grey)))
            }
        }

        holder.setLikedState(item.isLikedByMe)

        if (item.hasMediaAttachment) {
            holder.mediaAttachments?.visibility = View.VISIBLE

            // Null files give an empty grid.
            val mediaAttachments = item.files?.filterTo(ArrayList()) { FilesHelper.isNonSvgImageExtension(it.extension) } ?: ArrayList()
            val galleryAdapter = MediaGridAdapter(context, mediaAttachments, item)
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.spanSizeLookup = galleryAdapter.createSpanSizeLookup()

            holder.mediaAttachments?.layoutManager = gridLayoutManager
            holder.mediaAttachments?.adapter = galleryAdapter

            holder.summary?.maxLines = 5
        } else {
            holder.mediaAttachments?.visibility = View.GONE
            holder.summary?.maxLines = 10
        }

        if (item.hasDocumentAttachment) {
            holder.documentAttachments?.visibility = View.VISIBLE
            val attachmentsLayout = holder.documentAttachments ?: LinearLayout(context)
            val attachmentsShowAllButton = holder.showAllAttachments ?: CardView(context)
            val attachmentsSeeAllText = holder.seeAllText ?: MAMTextView(context)

            // Up to the integer resource's count of documents is shown at first; the show-all card
            // below opens the full post.
            TimelineAttachmentsHelper.populateAttachments(activity, attachmentsLayout, attachmentsShowAllButton, attachmentsSeeAllText, item.files, activity.resources.getInteger(R.integer.maxDocumentAttachmentsToInitiallyDisplay), downloadResultReceiver)

            // Opens the expanded post, passed as JSON, scrolled to its document attachments.
            holder.showAllAttachments?.setOnClickListener {
                val intent = Intent(context, TimelinePostExpandedActivity::class.java)

                intent.putExtra("POST_ITEM", AssetsHelper.toJson(item))
                intent.putExtra("SCROLL_TO_DOCUMENT_ATTACHMENTS", true)

                it?.context?.startActivity(intent)
            }
        } else {
            // The show-all card is hidden as well, so a recycled row keeps no card from a post
            // with documents.
            holder.documentAttachments?.visibility = View.GONE
            holder.showAllAttachments?.visibility = View.GONE
        }

        refreshCustomText(holder.title)

        // Options appear only on posts whose actor is the current user.
        holder.options?.visibility = if (currentUserId == item.actorId) View.VISIBLE else View.GONE
    }

    fun indexOfItem(id: String): Int {
        // Searches the items list itself, without any header offset, and returns -1 when no id
        // matches; every entry is cast to TimelineItem.
        return items.indexOfFirst { (it as TimelineItem).id == id }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        bus.unregister(busListener)
    }

    fun setupAddButton(rootView: View) {
        val addPostButton = rootView.findViewById<MaterialButton>(R.id.widget_timeline_add_post)
        if (addPostButton != null) {
            addPostButton.setOnClickListener { openComposer() }
        }
        // In right-to-left layouts the plus icon goes on the start side; otherwise it goes on the
        // end side.
        if (DeviceHelper.isRtl) {
            addPostButton!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_button_timeline_black, 0, 0, 0)
        } else {
            addPostButton!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_button_timeline_black, 0)
        }
        val tenantColors = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors
        val buttonColorList = tenantColors?.let { ColorStateList.valueOf(it.highlightColor) }
        // Tints the icon with the tenant highlight colour, or clears the tint when there is no
        // tenant info.
        TextViewCompat.setCompoundDrawableTintList(addPostButton, buttonColorList)
    }

    override fun onItemDetailClick(position: Int) {
        // Opens the profile of the post's actor.
        EventHandler.openPersonProfile((items[position] as TimelineItem).actorId, context)
    }

    override fun onOptionsClick(sender: View, position: Int) {
        // Pending previews have no server id yet, so they get no options.
        if (items[position] is TimelinePreviewItem) {
            return
        }
        val item = items[position] as TimelineItem

        // The wrapper gives the sheet AppTheme styling whatever the caller's theme is.
        val themeWrapper = ContextThemeWrapper(context, R.style.AppTheme)

        val dialog = BottomSheetDialogFullHeight(themeWrapper, bottomDialogOptionsBinding.root);
        dialog.show()

        bottomDialogOptionsBinding.deleteButton.setOnClickListener {
            dialog.dismiss()

            val confirmDeleteMessage = context.getString(R.string.timeline_delete_post_confirm)
            // The post is deleted only after the user confirms; dismissing the dialog deletes
            // nothing.
            PopupHelper.showConfirmDialog(context, confirmDeleteMessage) {
                deletePost(item)
            }
        }
    }

    inner class BusListener {

        /**
         * Returns 1 when the first item is a TimelineHeaderItem, so a preview goes just below it,
         * and 0 otherwise.
         */
        private fun headerItemOffset() = if (items.isNotEmpty() && items[0] is TimelineHeaderItem) { 1 } else { 0 }

        @Subscribe
        fun onLikeChanged(e: TimelineItemChangedEvent) {
            val index = indexOfItem(e.item.id)
            if (index >= 0) {
                // Item index and adapter position differ by the header count: with headerCount 2,
                // item 3 is notified as position 5.
                val realIndex = index + if (hasHeaders()) { headerCount } else { 0 }
                (items as MutableList)[index] = e.item
                notifyItemChanged(realIndex)
            }
        }

        @Subscribe
        fun onPreviewPost(e: PostPreviewEvent) {
            val currentPerson = ServiceLocator.instance.require(IPersonService::class.java).getCurrentPerson()

            val previewItem = TimelinePreviewItem(e.postText)
            previewItem.attachments = e.attachments
            previewItem.assetId = currentPerson?.assetId ?: R.drawable.person_silhouette

            // For items [header, A, B] and no adapter headers, the preview is inserted at index 1
            // and notified as position 1.
            val position = headerItemOffset()
            val realIndex = position + if (hasHeaders()) { headerCount } else { 0 }

            (items as? ArrayList)?.add(position, previewItem)
            notifyItemInserted(realIndex)
        }

        @Subscribe
        fun onPostDeleted(e: TimelineItemDeletedEvent) {
            val index = indexOfItem(e.item.id)
            // The row is removed only when the event passes isDuplicateOf against the stored item,
            // not just when the ids match.
            if (index >= 0 && e.isDuplicateOf(items[index] as TimelineItem)) {
                val realIndex = index + if (hasHeaders()) { headerCount } else { 0 }
                (items as MutableList).removeAt(index)
                notifyItemRemoved(realIndex)
                // Rebind the rows that followed the removed one on the next frame
                recyclerView?.post {
                    // The count covers the rows that moved up: with 10 items, removing index 3
                    // leaves 9, so 6 rows are rebound starting at realIndex.
                    notifyItemRangeChanged(realIndex, items.size - index)
                }
            }
        }

    }
}
