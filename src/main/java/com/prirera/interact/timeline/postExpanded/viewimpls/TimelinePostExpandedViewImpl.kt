/*
 * Shows an expanded post as a vertical list in a RecyclerView, with a comment text field below
 * that opens the comment composer when tapped. initialize must run first: it stores the presenter,
 * wires the adapter and layout manager, and decides whether the text field shows. scrollToMedia
 * then reads the presenter's list items to find the first attachment of the wanted kind and
 * scrolls it to the top of the list after a short delay. scrollToBottom and applyConfiguration act
 * on the same list and its padding.
 */
package com.prirera.interact.timeline.postExpanded.viewimpls

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.prirera.interact.databinding.ActivityTimelinePostExpandedBinding
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.interfaces.IComparable
import com.prirera.interact.timeline.postExpanded.adapter.PostExpandedAdapter
import com.prirera.interact.timeline.postExpanded.interfaces.ITimelinePostExpandedPresenter
import com.prirera.interact.timeline.postExpanded.interfaces.ITimelinePostExpandedView
import com.prirera.interact.timeline.postExpanded.models.PostExpandedAttachmentItem

class TimelinePostExpandedViewImpl : LinearLayout, ITimelinePostExpandedView {
    private lateinit var presenter: ITimelinePostExpandedPresenter
    /**
     * The first access inflates the layout and attaches it to this view, so every use of binding
     * goes through the same inflated hierarchy.
     */
    private val binding by lazy { ActivityTimelinePostExpandedBinding.inflate(LayoutInflater.from(context), this, true) }

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs)

    fun applyConfiguration(cfg: Configuration) {
        ViewHelper.applyGridPadding(resources, binding.mainContent, cfg)
    }

    fun scrollToBottom() {
        val adapter = binding.extendedTimelineRecyclerView.adapter
        if (adapter != null) {
            binding.extendedTimelineRecyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Walks the presenter's list items in order and keeps the first attachment whose
     * isSupportedMediaFile matches the flag. For items [post, unsupported file, image], a true
     * flag picks index 2 and a false flag picks index 1. With no match the index stays -1.
     */
    fun scrollToMedia(shouldScrollToSupportedMedia: Boolean) {

        // Find the position of the required index
        var index = -1
        if (shouldScrollToSupportedMedia) {
            for ((i, item: IComparable) in presenter.getListItems().withIndex()) {
                if (item is PostExpandedAttachmentItem) {
                    if (item.isSupportedMediaFile) {
                        index = i
                        break
                    }
                }
            }

            // Scroll to the position after a short delay

            postDelayed({ scrollToPositionWithOffset(index) }, 200)

        } else {
            for ((i, item: IComparable) in presenter.getListItems().withIndex()) {
                if (item is PostExpandedAttachmentItem) {
                    if (!item.isSupportedMediaFile) {
                        index = i
                        break
                    }
                }
            }

            // Jumps to the item at once, then after 300 ms realigns it so its top sits at the top
            // edge of the list.
            binding.extendedTimelineRecyclerView.scrollToPosition(index)
            postDelayed({ scrollToPositionDelayed(index) }, 300)
        }
    }

    private fun scrollToPositionWithOffset(index: Int) {
        val layoutManager = binding.extendedTimelineRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(index, 0)
    }

    private fun scrollToPositionDelayed(index: Int) {
        val layoutManager = binding.extendedTimelineRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(index, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initialize(adapter: PostExpandedAdapter, pres: ITimelinePostExpandedPresenter) {
        // Stored first because scrollToMedia reads it, and reading a lateinit property before it
        // is set throws.
        presenter = pres
        binding.extendedTimelineRecyclerView.adapter = adapter
        binding.extendedTimelineRecyclerView.layoutManager = LinearLayoutManager(binding.extendedTimelineRecyclerView.context)
        (binding.extendedTimelineRecyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // The text field is shown only when the presenter's item allows comments; otherwise it
        // takes no space in the layout.
        binding.postTimelineText.visibility = if (presenter.getItem().canComment) View.VISIBLE else View.GONE

        // Notify the presenter when the text field is released after a touch
        binding.postTimelineText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                presenter.openCommentComposer()
            }
            // Returning false leaves the touch unconsumed, so the text field still gets its normal
            // touch handling.
            false
        }
    }

    companion object
}
