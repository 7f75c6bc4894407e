/*
 * Base for horizontally scrolling content widgets whose container height fits the tallest item.
 * During construction it inflates the position-0 cell layout and reads the title padding and text
 * metrics into titlePaddingSum and textPaint, which subclasses can use. setItems measures each
 * filtered item by binding a throwaway view holder, stores the largest height in itemHeight, and
 * resizes the RecyclerView before passing the items to the base adapter. footerCount extra
 * positions after the items act as footers: they are never bound, and a click on one runs
 * footerClickAction.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.adapters.layoutmanager.HomePageLinearLayoutManager
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.models.ContentItem

abstract class BaseHorizontalWidgetAdapter constructor(
    c: Context,
    defaultItemWidth: Int,
    defaultItemHeight: Int,
    footerCountInput: Int,
) : BaseContentWidgetAdapter(c) {
    /**
     * Lists of 25 or more items skip measuring and use defaultItemHeight, because measuring
     * inflates and binds one view per item.
     */
    private val minItemsForMeasure = 25

    // The "ideal" default height of the widget
    protected var defaultItemHeight = defaultItemHeight

    // The current height of the widget
    protected var itemHeight = defaultItemHeight

    protected var itemWidth = defaultItemWidth
    private var footerCount = footerCountInput
    private var footerClickAction: Runnable? = null

    /**
     * Chooses which items to measure; a null or empty result makes setItems fall back to
     * defaultItemHeight.
     */
    protected abstract fun filterItems(items: List<IWidgetItem>): List<IWidgetItem>?


    inner class Result(newItemIsTaller: Boolean, tallestTitleNumLines: Int) {

        fun isNewItemTaller(): Boolean {
            return newItemIsTaller
        }

        fun getTallestTitleNumLines(): Int {
            return tallestTitleNumLines
        }

        private val newItemIsTaller: Boolean = newItemIsTaller
        private val tallestTitleNumLines: Int = tallestTitleNumLines
    }

    protected var titlePaddingSum: Float
        private set
    protected var textPaint: TextPaint
        private set

    init {
        // getViewType(0) is called here, during construction, so overrides must not rely on state
        // the subclass initialises later.
        val ctx = ServiceLocator.getInstance().require(IContextService::class.java).appContext

        // Text metrics of the cell title
        val view = LayoutInflater.from(ctx).inflate(getViewType(0), null)
        // The cell layout must contain a TextView with id title, or the !! throws.
        val titleView: TextView = view.findViewById<TextView>(R.id.title)!!

        val titlePaddingLeft = titleView.paddingLeft
        val titlePaddingRight = titleView.paddingRight
        titlePaddingSum = (titlePaddingLeft + titlePaddingRight).toFloat()

        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.typeface = titleView.typeface
        textPaint.textSize = titleView.textSize
    }

    private fun measureItemHeight(widgetWidth: Int, viewLayoutId: Int, item: IWidgetItem): Int {
        val holder = onCreateViewHolder(LinearLayout(context), viewLayoutId)
        bindContentItem(item as ContentItem, holder as ItemViewHolder, 0)

        val view = holder.itemView

        // Width is capped at widgetWidth and height is left unbounded, so measuredHeight is the
        // height the bound content wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(widgetWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        return view.measuredHeight
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        updateContainerHeight()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isFooterPosition(position)) {
            return
        }

        super.onBindViewHolder(holder, position)
    }

    protected fun isFooterPosition(position: Int): Boolean {
        // Footers are the positions at or after items.size; an empty list has none, which matches
        // getItemCount.
        return items.isNotEmpty() && position >= items.size
    }

    fun getMeasuredItemWidth(): Int {
        return itemWidth
    }

    fun clearFooterCount() {
        footerCount = 0
    }

    fun setFooterClickAction(value: Runnable?) {
        footerClickAction = value
    }

    protected open fun updateContainerHeight() {
        recyclerView?.let { r ->
            r.layoutParams.height = itemHeight + r.paddingBottom + r.paddingTop
        }
    }

    override fun createLayoutManager(context: Context): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        val manager: LinearLayoutManager = HomePageLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The prefetch count is fixed from items.size when the manager is created, one more than
        // the item count.
        manager.initialPrefetchItemCount = (items.size + 1)
        return manager
    }

    override fun setItems(newItems: List<IWidgetItem>) {
        // An empty list keeps the previous itemHeight, but the container and items are still
        // updated.
        if (newItems.isNotEmpty()) {
            if (newItems.size < minItemsForMeasure) {
                val filtered = filterItems(newItems)
                if (filtered != null && filtered.isNotEmpty()) {
                    // The fold keeps the larger height at each step: for heights 120, 150 and 140
                    // it goes null to 120 to 150 and stays at 150, so itemHeight becomes 150.
                    val tallestHeight = filtered.fold(null as Int?) { acc, item ->
                        val h = measureItemHeight(itemWidth, getViewType(0), item)
                        if (acc != null && acc > h) acc else h
                    }
                    itemHeight = tallestHeight ?: 0
                } else {
                    itemHeight = defaultItemHeight
                }
            } else {
                itemHeight = defaultItemHeight;
            }
        }

        updateContainerHeight()
        super.setItems(newItems)
    }

    override fun getItemCount(): Int {
        if (items.isNotEmpty()) {
            // For example, 5 items and footerCount 1 give 6 positions, while an empty list gets no
            // footer.
            return super.getItemCount() + footerCount
        } else {
            return super.getItemCount()
        }
    }

    override fun onItemClick(position: Int) {
        // Footer clicks never reach the base handler, which would index past the items; a null
        // action makes the click do nothing.
        if (isFooterPosition(position)) {
            footerClickAction?.run()
            return
        }

        super.onItemClick(position)
    }

    override fun getImageSize(position: Int): Int {
        // Overrides the base size of 8 for images in horizontal cells.
        return 7
    }
}
