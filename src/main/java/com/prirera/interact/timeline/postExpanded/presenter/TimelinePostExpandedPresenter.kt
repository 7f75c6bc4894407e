/*
 * Drives the expanded view of one timeline post: it holds the current post, builds the rows shown
 * under it and routes user actions to the likes-and-comments service, the event bus or other
 * activities. bindView must run before updateItem or setCurrentPersonId, since both use the
 * adapter it creates. Between registerBus and unregisterBus, onItemChanged receives change events
 * and feeds matching posts into updateItem. updateItem either rebuilds the rows (post, image
 * attachments, other attachments, likes row, then fetched comments) or patches the post and likes
 * rows in place. Like, comment and delete actions all read the stored item.
 */
package com.prirera.interact.timeline.postExpanded.presenter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.activities.TimelinePeopleWhoLikeActivity
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.databinding.BottomDialogPostOptionsBinding
import com.prirera.interact.events.TimelineItemChangedEvent
import com.prirera.interact.events.TimelineItemDeletedEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.extensions.getLikesAndCommentsLabel
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.interfaces.IDownloadResultReceiver
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.timeline.DeleteTimelinePost
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.timeline.postExpanded.adapter.PostExpandedAdapter
import com.prirera.interact.timeline.postExpanded.interfaces.ITimelinePostExpandedPresenter
import com.prirera.interact.timeline.postExpanded.models.PostExpandedAttachmentItem
import com.prirera.interact.timeline.postExpanded.models.PostExpandedCommentItem
import com.prirera.interact.timeline.postExpanded.models.PostExpandedLikesItem
import com.prirera.interact.timeline.postExpanded.models.TimelineComment
import com.prirera.interact.timeline.postExpanded.viewimpls.TimelinePostExpandedViewImpl
import com.prirera.interact.views.BottomSheetDialogFullHeight
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class TimelinePostExpandedPresenter(private val activity: Activity, private val downloadResultReceiver: IDownloadResultReceiver) : BasePresenter<TimelinePostExpandedViewImpl>(), ITimelinePostExpandedPresenter {

    /**
     * Created in bindView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PostExpandedAdapter
    /**
     * Resolved when the presenter is constructed, so the service must already be registered with
     * ServiceLocator by then.
     */
    private var likesAndCommentsService: ITimelineLikesAndCommentsService = ServiceLocator.instance.require(ITimelineLikesAndCommentsService::class.java)

    /**
     * Null until the first updateItem; getItem, openAuthorProfile and deletePost use !! and throw
     * if called earlier.
     */
    private var item: TimelineItem? = null
    /**
     * Makes the scroll-to-attachments intent extras apply only to the first comments load that
     * completes.
     */
    private var firstLoad = true
    /**
     * Set by a comment-change event and cleared after the next rebuild finishes, which then
     * scrolls to the bottom. If that event does not change the comment count, no rebuild happens
     * and the flag waits for a later one.
     */
    private var pendingCommentRefresh = false
    private var currentPersonId = 0
    /**
     * Index 0 always holds the post itself; the patch branch of updateItem relies on that.
     */
    private var items = ArrayList<IComparable>()

    fun getActivity(): Activity {
        return this.activity
    }

    override fun getItem(): TimelineItem {
        return this.item!!
    }

    override fun getListItems(): ArrayList<IComparable> {
        return this.items
    }

    fun bindView(view: TimelinePostExpandedViewImpl) {
        super.attachView(view)

        this.adapter = PostExpandedAdapter(this.activity, this, downloadResultReceiver)
        view.initialize(this.adapter, this)
        this.adapter.infiniteScroll = false
    }

    override fun openAuthorProfile() {
        openPersonProfile(item!!.actorId)

    }

    override fun openPersonProfile(id: Int) {
        EventHandler.openPersonProfile(id, this.activity)
    }

    data class DialogAndBinding(val dialog: BottomSheetDialog, val binding: ViewBinding)

    /**
     * The dialog is shown before it is returned, so callers attach click listeners to a sheet that
     * is already visible. The theme wrapper makes the inflated layout use AppTheme.
     */
    private fun createOptionsDialog() : DialogAndBinding
    {
        val context = ContextThemeWrapper(activity, R.style.AppTheme)
        val binding = BottomDialogPostOptionsBinding.inflate(LayoutInflater.from(context), this.view, false)
        val viewToUse = binding.root
        val dialog = BottomSheetDialogFullHeight(context, viewToUse)
        dialog.show()
        return DialogAndBinding(dialog, binding)
    }

    /**
     * Opens the native Android bottom dialog "menu" to give the user options for the selected post.
     * Currently this only has a delete option.
     */
    fun showPostOptions() {
        val dialogAndBinding = createOptionsDialog()
        // The binding comes back typed as ViewBinding, so it is cast back here; if the cast
        // failed, no listener would be set.
        val binding  = dialogAndBinding.binding as? BottomDialogPostOptionsBinding
        binding?.deleteButton?.setOnClickListener {
            dialogAndBinding.dialog.dismiss()
            showDeletePostDialog()
        }
    }

    /**
     * id is captured by the click and confirm lambdas, so the delete targets the comment whose
     * options were opened.
     */
    private fun showCommentOptions(id: Int) {
        val dialogAndBinding = createOptionsDialog()
        val binding  = dialogAndBinding.binding as? BottomDialogPostOptionsBinding
        binding?.deleteButton?.setOnClickListener {
            dialogAndBinding.dialog.dismiss()
            PopupHelper.showConfirmDialog(activity, activity.getString(R.string.timeline_delete_comment_confirm)) {
                // item is read when the user confirms; if it is null by then, nothing is deleted.
                this.item?.let { likesAndCommentsService.deleteComment(it, id) }
            }
        }
    }

    override fun onCommentOptionsClicked(commentId: Int) {
        showCommentOptions(commentId)
    }

    fun registerBus() {
        ServiceLocator.instance.require(Bus::class.java).register(this)
    }

    @Subscribe
    fun onItemChanged(event: TimelineItemChangedEvent) {

        // Ensure the item is the same one being shown in this post expanded view
        if (event.item.id == item?.id) {
            updateItem(event.item)

            // The event type is matched by its enum name as a string.
            if (event.type.name == "CommentChange") {
                pendingCommentRefresh = true
            }
        }
    }

    /**
     * Displays an item in the list.
     */
    fun updateItem(timelineItem: TimelineItem) {

        // Rebuild the list if:
        // - The item is different to the one currently shown.
        // - The original item is nil.
        // - The comments count has changed.
        val isDifferentId = item?.id != timelineItem.id
        val hasItem = item != null
        val hasDifferentCommentCount = item?.commentCount != timelineItem.commentCount
        val shouldRebuild = isDifferentId || !hasItem || hasDifferentCommentCount
        // Stored before branching, so both branches and the later comments callback see the new
        // post.
        item = timelineItem.copy()

        if (shouldRebuild) {
            items = ArrayList()
            items.add(timelineItem)

            timelineItem.files?.let { files ->
                if (files.any()) {

                    // Add any image files first so they appear above other file types
                    files.filter { FilesHelper.isNonSvgImageExtension(it.extension) }?.forEach {
                        items.add(PostExpandedAttachmentItem(it.attachmentId, it, true))
                    }

                    // Add the rest of the files
                    files.filter { !FilesHelper.isNonSvgImageExtension(it.extension) }?.forEach {
                        items.add(PostExpandedAttachmentItem(it.attachmentId, it, false))
                    }
                }
            }

            items.add(PostExpandedLikesItem(timelineItem.id, timelineItem.getLikesAndCommentsLabel(), timelineItem.personLikes))
            // On a rebuild the adapter gets the new list only in this callback, so nothing new is
            // shown until the comments request completes; a failed request shows the post without
            // comments.
            TimelineComment().get(timelineItem.id).continueWith { task ->
                val comments = task.result ?: emptyList()
                // Only the first comment item receives the total comment count
                var commentCount = comments.size
                comments.forEach {
                    items.add(PostExpandedCommentItem(it, commentCount))
                    commentCount = 0

                }
                adapter.setItems(items)

                // Scroll to media section if required
                if (firstLoad) {
                    // These extras come from the intent that launched the activity; media takes
                    // precedence if both are set.
                    if (activity.intent.getBooleanExtra("SCROLL_TO_MEDIA_ATTACHMENTS", false)) {
                        this.view?.scrollToMedia(true)
                    }
                    else if (activity.intent.getBooleanExtra("SCROLL_TO_DOCUMENT_ATTACHMENTS", false)) {
                        this.view?.scrollToMedia(false)
                    }

                    firstLoad = false
                }

                if (pendingCommentRefresh) {
                    this.view?.scrollToBottom()
                    pendingCommentRefresh = false
                }
            }
        }
        else {
            // A new list is built from the current rows, with the post at index 0 replaced.
            val updatedItems = ArrayList<IComparable>(items)
            updatedItems[0] = item!!

            // Compares against the post stored at the last rebuild, because items is not
            // reassigned in this branch. Example: likeCount 2 against 3 replaces the likes row,
            // and so does a change in the size of personLikes.
            if (timelineItem.likeCount != (items[0] as TimelineItem).likeCount || timelineItem.personLikes?.size != (items[0] as TimelineItem).personLikes?.size) {
                // single throws unless exactly one likes row exists; each rebuild adds exactly
                // one.
                val likeItem = updatedItems.single { it is PostExpandedLikesItem }
                val likeItemIndex = updatedItems.indexOf(likeItem)
                updatedItems[likeItemIndex] = PostExpandedLikesItem(timelineItem.id, timelineItem.getLikesAndCommentsLabel(), timelineItem.personLikes)
                adapter.notifyItemChanged(likeItemIndex)
            }

            // Only the adapter receives updatedItems; the items field keeps the rows from the last
            // rebuild.
            adapter.setItems(updatedItems)
        }
    }

    /**
     * Needs bindView to have run first. Every row is redrawn because any of them may depend on the
     * current person.
     */
    fun setCurrentPersonId(value: Int) {
        currentPersonId = value
        adapter.currentPersonId = currentPersonId
        adapter.notifyDataSetChanged()
    }

    override fun openPeopleWhoLike() {

        // Show the people who liked the post
        val intl = Intent(activity, TimelinePeopleWhoLikeActivity::class.java)
        // The post travels to the next activity as JSON under the key "item".
        intl.putExtra("item", AssetsHelper.toJson(item))
        activity.startActivity(intl)
    }

    override fun openCommentComposer() {
        val intent = Intent(this.activity, ComposerPostTextActivity::class.java)
        intent.putExtra("item", AssetsHelper.toJson(item))
        intent.putExtra("UI_state", ComposerPostTextState.TimelineComment.name)
        // NEW_TASK starts the composer in a new task, with ContextCompat doing the launch.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(this.activity, intent, null)
    }

    /**
     * Toggles the chosen like action for the item bound to the adapter.
     */
    override fun togglePostLike() {
        // Whether to like or unlike depends on isLikedByMe of the stored copy; when item is null
        // nothing happens.
        item?.let { timelineItem ->
            if (timelineItem.isLikedByMe) {
                likesAndCommentsService.unlikeItem(timelineItem)
            } else {
                likesAndCommentsService.likeItem(timelineItem)
            }
        }
    }

    fun unregisterBus() {
        ServiceLocator.instance.require(Bus::class.java).unregister(this)
    }

    /**
     * Shows a popup to delete a post if the confirm button is pressed.
     */
    fun showDeletePostDialog() {
        PopupHelper.showConfirmDialog(activity, activity.getString(R.string.timeline_delete_post_confirm)) {
            deletePost()
        }
    }

    /**
     * Delete a post.
     */
    private fun deletePost() {
        // The deleted event is posted before the request is sent, and the activity finishes right
        // away without waiting for the result. The widget refresh event is posted from the
        // request's continuation.
        val bus = ServiceLocator.instance.require(Bus::class.java)
        bus.post(TimelineItemDeletedEvent(item!!))
        val request = DeleteTimelinePost()
                request.get(item?.id.toString()).continueWith {
                    bus.post(TimelineWidgetRefreshEvent(TimelineWidgetRefreshEvent.Sender.PostDetail))
                }
        activity.finish()
    }
}
