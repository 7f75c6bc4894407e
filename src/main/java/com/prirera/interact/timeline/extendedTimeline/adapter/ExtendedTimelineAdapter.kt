/*
 * Turns the timeline widget adapter into a full-page list that mixes section headings, loading
 * stubs and timeline posts, with header rows managed by the base adapter. Adapter positions
 * include the header rows, so the bind, view-type and click paths convert them with
 * adjustedPosition before they index items or call the base. View types are layout resource ids.
 * setItems chooses between a full refresh and finer insert and change notifications.
 * updateGridColumns recomputes the side margin that each created or bound row receives.
 */
package com.prirera.interact.timeline.extendedTimeline.adapter

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.CustomHeaderAdapter
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.home.adapter.TimelineWidgetAdapter
import com.prirera.interact.home.adapter.WidgetAdapter
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.timeline.TimelineHeaderItem
import com.prirera.interact.models.timeline.TimelineStubItem

class ExtendedTimelineAdapter(activity: Activity, showBroadcasts: Boolean) : TimelineWidgetAdapter(activity, showBroadcasts) {

    private val sectionHeaderLayout = R.layout.widget_heading
    private val timelineCellLayout = R.layout.widget_timeline_cell
    private val timelineStubLayout = R.layout.widget_timeline_cell_stub
    private val pulseInterpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
    private val addPostLayout = R.layout.timeline_add_post_view
    /**
     * Adapter position of the add-post row, which is added in init only when broadcasts are shown.
     */
    private val addPostPosition = 1

    private var gridPadding: Int = 0
    /**
     * A header row at this position reports headerId as its view type.
     */
    private var showMorePosition: Int = 0

    inner class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)!!
    }

    init {
        if (showBroadcasts) {
            val headerView = LayoutInflater.from(activity).inflate(addPostLayout, recyclerView, false)
            addHeader(headerView, addPostPosition)
        }
    }

    private fun createAddPostHolder(): RecyclerView.ViewHolder {
        val headerView = LayoutInflater
                .from(activity)
                .inflate(addPostLayout, recyclerView, false)

        val params = headerView.layoutParams as RecyclerView.LayoutParams

        // A top margin equal to the list item padding spaces the add-post row from the row above
        // it.
        params.topMargin = headerView.resources.getDimensionPixelSize(R.dimen.list_item_padding)
        setupAddButton(headerView)

        return CustomHeaderAdapter.HeaderViewHolder(headerView)
    }

    /**
     * Also true for an empty list, because all over no elements is true.
     */
    private fun allStubs(list :List<IWidgetItem>): Boolean =
        list.all { it is TimelineStubItem }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows are not rebound; on tablets only the add-post row gets the grid margins.
        if (hasHeaderAt(position)) {
            if (position == addPostPosition && DeviceHelper.isTablet)
                applyMargins(holder.itemView)
            return
        }

        // The data index is used for items, but the view type is still looked up by adapter
        // position.
        val dataPosition = adjustedPosition(position)
        val viewType = getItemViewType(position)

        if (viewType == sectionHeaderLayout) {
            (holder as SectionHeaderViewHolder).titleView.text = (items[dataPosition] as TimelineHeaderItem).header
        } else if (viewType == timelineCellLayout) {
            super.onBindViewHolder(holder, dataPosition)
        }
        // Stub rows bind nothing, yet they still get margins here, so a column change reaches
        // every row type.
        applyMargins(holder.itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header types are checked first because their ids do not match any data layout.
        if (hasHeaders()) {
            if (viewType == headerId)
                return getHeader()
            if (viewType == addPostLayout)
                return createAddPostHolder()
        }

        val resultHolder = if (viewType == sectionHeaderLayout) {
            val view = LayoutInflater.from(parent.context).inflate(sectionHeaderLayout, parent, false)
            SectionHeaderViewHolder(view)

        } else if (viewType == timelineStubLayout) {
            val view = LayoutInflater.from(parent.context).inflate(timelineStubLayout, parent, false)
            animateStub(view)
            ItemViewHolder(view)

        } else {
            // Any other type, including timeline cells, goes to the base adapter with the cell
            // layout.
            super.onCreateViewHolder(parent, timelineCellLayout)
        }

        applyMargins(resultHolder.itemView)
        return resultHolder
    }

    private fun animateStub(stub: View) {
        val context = stub.context
        val animScale = getAnimationScale(context)
        // A scale of zero or below skips the pulse; otherwise 500 ms is scaled, so a scale of 0.5
        // gives 250 ms.
        if (animScale > 0) {
            val animDuration = (500 * animScale).toLong()
            AnimatorSet().apply {
                playTogether(
                        createPulseAnimator(stub.findViewById(R.id.authorIcon)),
                        createPulseAnimator(stub.findViewById(R.id.authorName)),
                        createPulseAnimator(stub.findViewById(R.id.timeAgo)),
                        createPulseAnimator(stub.findViewById(R.id.title)),
                        createPulseAnimator(stub.findViewById(R.id.summary)))

                interpolator = pulseInterpolator
                duration = animDuration
                start()
            }
        }
    }

    /**
     * Counts every data item plus the header rows.
     */
    override fun getItemCount(): Int = items.size + headerCount

    override fun getViewType(position: Int): Int {
        // Throws for any item that is not a stub, a heading or a timeline post.
        val item = items[position]
        return when (item) {
            is TimelineStubItem -> timelineStubLayout
            is TimelineHeaderItem -> sectionHeaderLayout
            is TimelineItem -> timelineCellLayout
            else -> throw IllegalArgumentException("Unexpected type for item at position $position: ${item.javaClass.canonicalName}")
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (hasHeaderAt(position)) {
            if (position == showMorePosition)
                return headerId
            if (position == addPostPosition)
                return addPostLayout
        }
        return getViewType(adjustedPosition(position))
    }

    override fun onItemDetailClick(position: Int) {
        val dataPosition = adjustedPosition(position)
        super.onItemDetailClick(dataPosition)
    }

    override fun onItemClick(position: Int) {
        // Clicks on header rows are dropped; other clicks are forwarded with the data index.
        if (hasHeaderAt(position)) return

        val dataPosition = adjustedPosition(position)
        super.onItemClick(dataPosition)

    }

    override fun onOptionsClick(source: View, position: Int) {
        val dataPosition = adjustedPosition(position)

        super.onOptionsClick(source, dataPosition)
    }

    /**
     * Updates the shared items list in place and chooses the notifications. It does a full refresh
     * when the old list was empty, when only stubs give way to real items, or when the list
     * shrinks; otherwise it inserts the new tail and marks one changed range.
     */
    override fun setItems(newList: List<IWidgetItem>) {
        var startToAddIndex = 0
        var listAddedCount = 0

        if (this.items.isEmpty()) {
            (this.items as MutableList).clear()
            (this.items as MutableList).addAll(newList)

            // With no RecyclerView attached, the list is stored without notifying.
            if (recyclerView != null)
                notifyDataSetChanged()
            return
        }

        if (allStubs(this.items) && !allStubs(newList)) {
            (this.items as MutableList).clear()
            (this.items as MutableList).addAll(newList)

            if (recyclerView != null)
                notifyDataSetChanged()
            return
        }

        val changedItemsIndices = mutableListOf<Int>()
        // Growth from 3 items to 5 inserts from index 3 with a count of 2; equal sizes leave both
        // at zero.
        if (newList.size > this.items.size) {
            startToAddIndex = this.items.size
            listAddedCount = newList.size - this.items.size
        } else if (newList.size < this.items.size) {
            (this.items as MutableList).clear()
            (this.items as MutableList).addAll(newList)

            if (recyclerView != null) {
                notifyDataSetChanged()
            }
            return
        }

        // Compares only indices of the old list, and both sides must be TimelineItem because each
        // is cast.
        this.items.forEachIndexed { index, item ->
            if (!(item as TimelineItem).contentsEquals(newList[index] as TimelineItem)) {
                changedItemsIndices.add(index)
            }
        }

        (this.items as MutableList).clear()
        (this.items as MutableList).addAll(newList)

        if (listAddedCount > 0) {
            // Data indices are shifted by headerCount to become adapter positions.
            notifyItemRangeInserted(startToAddIndex + headerCount, listAddedCount)
        }

        // The range runs from the first to the last changed index; changes at 2 and 5 give start
        // 2, count 4.
        if (changedItemsIndices.isNotEmpty()) {
            val start = changedItemsIndices[0]
            val count = changedItemsIndices.last() - changedItemsIndices[0] + 1
            notifyItemRangeChanged(start + headerCount, count)
        }
    }

    /**
     * Recomputes the side padding for the new configuration and rebinds everything so that
     * applyMargins uses the new value.
     */
    fun updateGridColumns(cfg: Configuration) {
        val resources = activity.resources

        val maxGridColumns = resources.getInteger(R.integer.maxGridColumns)
        gridPadding = ViewHelper.calculateGridPadding(resources, maxGridColumns, cfg)
        notifyDataSetChanged()
    }

    /**
     * Changes the existing params object in place, so no setLayoutParams call follows.
     */
    private fun applyMargins(view: View) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        layoutParams.marginStart = gridPadding
        layoutParams.marginEnd = gridPadding
    }
}
